/*
 * Opens HTTP connections either through the HTTP proxy named by ProxyHandler or with proxying
 * switched off; the proxy settings are read again on every call.
 */
package com.calvodex.ads.fw.common.ssl;

import com.calvodex.ads.fw.common.proxy.ProxyHandler;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.security.KeyStore;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

public class ADSURLConnection {
    /**
     * The JVM's default trust managers, so javax.net.ssl.trustStore decides what is trusted.
     */
    public static TrustManager[] getADSTrustManager() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null key store makes the factory fall back to the JVM's default trust store.
        factory.init((KeyStore) null);
        return factory.getTrustManagers();
    }

    /**
     * Opens the connection through the proxy of ProxyHandler.getProxySettings() when useProxy is
     * true and a proxy is set, else directly. HTTPS uses the JVM's default SSL context, whose trust
     * managers are the ones getADSTrustManager() returns.
     */
    public static HttpURLConnection openADSURLConnectionWithProxy(URL url, boolean useProxy) throws Exception {
        JSONObject proxySettings = ProxyHandler.getProxySettings();
        if (!useProxy || proxySettings.length() == 0) {
            return openADSURLConnectionWithoutProxy(url);
        }
        // A PORT that is missing or not a number throws here (JSONException or
        // NumberFormatException), so a broken proxy port fails the open instead of falling back to
        // a direct connection.
        InetSocketAddress address = new InetSocketAddress(proxySettings.getString("SERVER_NAME"), Integer.parseInt(proxySettings.getString("PORT")));
        return (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP, address));
    }

    public static HttpURLConnection openADSURLConnectionWithoutProxy(URL url) throws Exception {
        // NO_PROXY bypasses the JVM's ProxySelector and its proxy system properties.
        return (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
    }
}
