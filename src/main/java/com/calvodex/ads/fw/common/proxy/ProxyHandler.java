/*
 * Gathers the proxy settings that ADSURLConnection reads each time it opens a connection, so a
 * change to these properties applies to the next connection without a restart.
 */
package com.calvodex.ads.fw.common.proxy;

import org.json.JSONObject;

/**
 * Proxy settings, read from JVM system properties: ADS_PROXY_SERVER_NAME, ADS_PROXY_PORT,
 * ADS_PROXY_USER_NAME and ADS_PROXY_PASSWORD.
 */
public class ProxyHandler {
    /**
     * Returns SERVER_NAME and PORT (a String), with USER_NAME and PASSWORD only when a user is set;
     * an empty object when no proxy server is set.
     */
    public static JSONObject getProxySettings() {
        JSONObject proxySettings = new JSONObject();
        String serverName = System.getProperty("ADS_PROXY_SERVER_NAME");
        if (serverName != null) {
            proxySettings.put("SERVER_NAME", serverName);
            // An unset ADS_PROXY_PORT puts null, which org.json treats as removing the key, so
            // PORT is then absent from the result.
            proxySettings.put("PORT", System.getProperty("ADS_PROXY_PORT"));
            if (System.getProperty("ADS_PROXY_USER_NAME") != null) {
                proxySettings.put("USER_NAME", System.getProperty("ADS_PROXY_USER_NAME"));
                proxySettings.put("PASSWORD", System.getProperty("ADS_PROXY_PASSWORD", ""));
            }
        }
        return proxySettings;
    }
}
