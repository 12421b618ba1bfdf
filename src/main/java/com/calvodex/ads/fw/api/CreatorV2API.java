/*
 * Calls the Creator publish API v2 for one configured application. Each instance keeps an owner
 * name, an application link name and form and report private links. Its record methods build a URL
 * from these with MessageFormat, send a JSON body, and return a JSON object holding the HTTP
 * status under RESPONSE_CODE and the body text under RESPONSE_STR. PATCH requests go through
 * Apache HttpClient; the other methods go through HttpURLConnection from ADSURLConnection. Both
 * request helpers log and swallow exceptions. When the DENY_INTERNET_ACCESS system property is
 * true, they return the shared static deniedAccessState without touching the network.
 */
package com.calvodex.ads.fw.api;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.ads.fw.common.proxy.ProxyHandler;
import com.calvodex.ads.fw.common.ssl.ADSURLConnection;
import com.calvodex.ads.fw.util.CommonUtil;
import com.calvodex.ads.fw.util.JSONUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.Base64;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;

import org.apache.http.HttpHost;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.ssl.SSLContexts;
import org.json.JSONArray;
import org.json.JSONObject;

public class CreatorV2API {
    private static Logger out = Logger.getLogger("ADSLogger");
    /**
     * Holds the four settings that every record method reads: FORM_PRIVATE_LINK,
     * REPORT_PRIVATE_LINK, OWNER_NAME and APP_LINK_NAME. With org.json, putting a null value
     * removes the key, so a missing setting falls back to the default given to optString.
     */
    private JSONObject mandatoryParams = new JSONObject();
    /**
     * Only getAllRecords reads this flag. addRecord, viewRecords and deleteRecord always take the
     * proxy path of sendHttpRequest, and updateRecord uses HttpClient.
     */
    private Boolean ignoreProxy = false;
    /**
     * This object is static and shared by all instances. Constructors and processURL reset it to a
     * 404 code with a message-key string, while getAllRecords replaces its RESPONSE_STR with a
     * JSON object. Both request helpers return this very object, not a copy, when access is
     * denied.
     */
    private static JSONObject deniedAccessState = new JSONObject();

    public CreatorV2API(String formPrivateLink, String reportPrivateLink, String ownerName, String applicationLinkName) throws Exception {
        setCreatorParams(formPrivateLink, reportPrivateLink, ownerName, applicationLinkName);
    }

    /**
     * Same as the four-argument constructor, except that a true ignoreProxy makes getAllRecords
     * connect without the proxy.
     */
    public CreatorV2API(String formPrivateLink, String reportPrivateLink, String ownerName, String applicationLinkName, Boolean ignoreProxy) throws Exception {
        setCreatorParams(formPrivateLink, reportPrivateLink, ownerName, applicationLinkName);
        this.ignoreProxy = ignoreProxy;
    }

    /**
     * Settings come from the row stored for moduleName. When no row matches or the lookup fails,
     * getCreatorDetails returns an empty object and all four settings end up absent.
     */
    public CreatorV2API(String moduleName) {
        JSONObject creatorApiDetails = getCreatorDetails(moduleName);
        setCreatorParams(creatorApiDetails.optString("FORM_PRIVATE_LINK", null),
                creatorApiDetails.optString("REPORT_PRIVATE_LINK", null),
                creatorApiDetails.optString("OWNER_NAME", null),
                creatorApiDetails.optString("APP_LINK_NAME", null));
    }

    private void setCreatorParams(String formPrivateLink, String reportPrivateLink, String ownerName, String applicationLinkName){
        mandatoryParams.put("FORM_PRIVATE_LINK", formPrivateLink);
        mandatoryParams.put("REPORT_PRIVATE_LINK", reportPrivateLink);
        mandatoryParams.put("OWNER_NAME", ownerName);
        mandatoryParams.put("APP_LINK_NAME", applicationLinkName);
        // Every construction rewrites the shared denied state, which undoes any JSON message that
        // getAllRecords left in RESPONSE_STR.
        deniedAccessState.put(CreatorAPIConstants.RESPONSE_CODE, HttpURLConnection.HTTP_NOT_FOUND);
        deniedAccessState.put(CreatorAPIConstants.RESPONSE_STR, "ads.creator.access.denied");
    }

    public JSONObject addRecord(String formLinkName, JSONObject parameters) {
        String creatorAPIURL = CreatorAPIConstants.CREATOR_FORM_URL + mandatoryParams.optString("FORM_PRIVATE_LINK", null);
        // Example: owner a, application b and form c give a path ending in
        // /v2/a/b/form/c?privatelink= followed by the form private link.
        String apiURL = MessageFormat.format(creatorAPIURL, mandatoryParams.optString("OWNER_NAME"), mandatoryParams.optString("APP_LINK_NAME"), formLinkName);
        JSONObject data = new JSONObject();
        // The record fields go out wrapped under a single data key, as {"data": {...}}.
        data.put("data", parameters);

        out.log(Level.INFO, "CreatorV2API - Add Record Called");
        JSONObject responseObject = sendHttpRequest(apiURL, data.toString(), CreatorAPIConstants.POST);
        out.log(Level.INFO, "CreatorV2API - Add Record response : ");
        printLogResponse(responseObject);
        return responseObject;
    }

    /**
     * The criteria string is wrapped in parentheses, so x == 1 is sent as (x == 1). Both criteria
     * and data travel in the PATCH body, not the query.
     */
    public JSONObject updateRecord(String reportLinkName, JSONObject parameters, String criteria) throws Exception {
        String creatorAPIURL = CreatorAPIConstants.CREATOR_REPORT_URL + mandatoryParams.optString("REPORT_PRIVATE_LINK", null);
        String apiURL = MessageFormat.format(creatorAPIURL, mandatoryParams.optString("OWNER_NAME"), mandatoryParams.optString("APP_LINK_NAME"), reportLinkName);
        JSONObject data = new JSONObject();
        data.put("criteria", "(" + criteria + ")");
        data.put("data", parameters);

        out.log(Level.INFO, "CreatorV2API - Update Record Called");
        JSONObject responseObject = sendHttpPatchRequest(apiURL, data.toString());
        out.log(Level.INFO, "CreatorV2API - Update Record response : ");
        printLogResponse(responseObject);
        return responseObject;
    }

    /**
     * A null criteria reads the report without a filter. Otherwise the criteria is URL-encoded in
     * UTF-8, which turns spaces into + and = into %3D, and appended as a query parameter.
     */
    public JSONObject viewRecords(String reportLinkName, String criteria) throws Exception {
        String creatorAPIURL = CreatorAPIConstants.CREATOR_REPORT_URL + mandatoryParams.optString("REPORT_PRIVATE_LINK", null);
        String apiURL = MessageFormat.format(creatorAPIURL, mandatoryParams.optString("OWNER_NAME"), mandatoryParams.optString("APP_LINK_NAME"), reportLinkName);
        if(criteria != null) {
            apiURL += "&criteria=" + URLEncoder.encode(criteria, StandardCharsets.UTF_8);
        }

        out.log(Level.INFO, "CreatorV2API - View Records Called");
        JSONObject responseObject = sendHttpRequest(apiURL, null, CreatorAPIConstants.GET);
        out.log(Level.INFO, "CreatorV2API - View Record response : ");
        printLogResponse(responseObject);
        return responseObject;
    }

    /**
     * Pages through the whole report 200 records at a time, with from = 1, 201, 401 and so on,
     * appending each page's data array to records. Each page is tried up to three times. A 404
     * whose body has no code, or has code 3100, ends paging normally. A page that fails three
     * times throws an exception.
     */
    public JSONArray getAllRecords(String reportLinkName) throws Exception {
        int maxRetry = 3;
        int retryAfter = 5000;
        int retryCount = 0;
        int incrementalCount = 200;
        int from = 1;
        int responseCode = 0;
        // This is the backoff multiplier, so failures other than 429 wait 5000, then 10000, then
        // 20000 ms.
        int factor = 2;
        JSONArray records = new JSONArray();
        JSONObject deniedResponse = new JSONObject();
        deniedResponse.put("message", "ads.creator.access.denied");
        // The shared denied state now carries a JSON object. A denied call therefore parses as an
        // object with no code, which the 404 branch treats as the end of paging, so the method
        // returns the records gathered so far.
        deniedAccessState.put(CreatorAPIConstants.RESPONSE_STR,deniedResponse);

        JSONObject responseStr = new JSONObject();

        do {
            // The retry counter and the delay restart for every page.
            retryCount = 0;
            retryAfter = 5000;
            // The offset is concatenated as text before MessageFormat runs, so it is never
            // formatted with locale grouping: 1001 stays 1001.
            String creatorAPIURL = CreatorAPIConstants.CREATOR_REPORT_URL + mandatoryParams.optString("REPORT_PRIVATE_LINK", null)+"&from="+from;
            String apiURL = MessageFormat.format(creatorAPIURL, mandatoryParams.optString("OWNER_NAME"), mandatoryParams.optString("APP_LINK_NAME"), reportLinkName);

            out.log(Level.INFO, "CreatorV2API - get Records Called");
            while (retryCount < maxRetry) {
                responseStr = new JSONObject();

                JSONObject responseObject = sendHttpRequest(apiURL, null, CreatorAPIConstants.GET, ignoreProxy);
                out.log(Level.INFO, "CreatorV2API - get Records response for data stats from: {0}",from);
                responseCode = responseObject.optInt(CreatorAPIConstants.RESPONSE_CODE, 0);
                printLogResponse(responseObject);
                // Only 200 and 404 bodies are parsed. Calling get().toString() covers both the
                // string from a real response and the JSONObject the denied state may hold. For
                // other codes responseStr stays empty, and a body that is not JSON makes the
                // constructor throw out of this method.
                if (responseObject.optString(CreatorAPIConstants.RESPONSE_STR, null) != null && (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_NOT_FOUND)) {
                    responseStr = new JSONObject(responseObject.get(CreatorAPIConstants.RESPONSE_STR).toString());
                }

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // A page without a data array adds nothing, but from still advances by 200 and
                    // the next page is requested.
                    JSONUtil.concatJSONArray(records, responseStr.optJSONArray("data", new JSONArray()));
                    from+=incrementalCount;
                    break;
                }
                else if(responseCode == HttpURLConnection.HTTP_NOT_FOUND && (!responseStr.has("code") || responseStr.get("code").equals(3100))){
                    out.log(Level.INFO, "Skipping retry for error code {0}",responseCode);
                    break;
                }

                retryCount++;
                out.log(Level.INFO, "Response Code::{0}Retry Count :: {1} Retry after  :: {2}",new Object[]{responseCode, retryCount, retryAfter});

                // A 429 waits a fixed 60000 ms and leaves the backoff unchanged; any other failure
                // waits retryAfter and then doubles it. The wait also happens after the third
                // failure, just before the loop gives up.
                if (responseCode == 429) {
                    Thread.sleep(60000);
                }else{
                    Thread.sleep(retryAfter);
                    retryAfter = factor * retryAfter;
                }

            }
        } while (responseCode == HttpURLConnection.HTTP_OK && retryCount < maxRetry);

        // This is reached only when a page failed three times. The exception text is the last
        // body's message, else its description, else empty, which is always the case when the last
        // failure was neither 200 nor 404.
        if (maxRetry <= retryCount){
            String errorMessage = "";
            if(responseStr.has("message")){
                errorMessage = responseStr.get("message").toString();
            }
            else if(responseStr.has("description")){
                errorMessage = responseStr.get("description").toString();
            }
            throw new Exception(errorMessage);
        }

        return records;
    }

    /**
     * The criteria, wrapped in parentheses, travels in a JSON request body sent with DELETE rather
     * than in the query.
     */
    public JSONObject deleteRecord(String reportLinkName, String criteria) throws Exception {
        String creatorAPIURL = CreatorAPIConstants.CREATOR_REPORT_URL + mandatoryParams.optString("REPORT_PRIVATE_LINK", null);
        String apiURL = MessageFormat.format(creatorAPIURL, mandatoryParams.optString("OWNER_NAME"), mandatoryParams.optString("APP_LINK_NAME"), reportLinkName);
        JSONObject data = new JSONObject();
        data.put("criteria", "(" + criteria + ")");

        out.log(Level.INFO, "CreatorV2API - Delete Record Called");
        JSONObject responseObject = sendHttpRequest(apiURL, data.toString(), CreatorAPIConstants.DELETE);
        out.log(Level.INFO, "CreatorV2API - Delete Record response : ");
        printLogResponse(responseObject);
        return responseObject;
    }

    public static String processURL(String apiURL, String methodName) {
        return processURL(apiURL, methodName, null);
    }

    /**
     * This method is static and needs no instance settings. It sends a prebuilt URL, routing PATCH
     * through HttpClient and every other method name through HttpURLConnection. It returns only
     * the body text, or null when an exception left the response object empty.
     */
    public static String processURL(String apiURL, String methodName, JSONObject data) {
        // Resetting the shared state first means a denied call returns the message key as a
        // string, never the JSON object that getAllRecords may have set.
        deniedAccessState.put(CreatorAPIConstants.RESPONSE_CODE, HttpURLConnection.HTTP_NOT_FOUND);
        deniedAccessState.put(CreatorAPIConstants.RESPONSE_STR, "ads.creator.access.denied");
        String params = (data != null) ? data.toString() : null;
        JSONObject responseObject;

        if (methodName.equals(CreatorAPIConstants.PATCH)) {
            responseObject = sendHttpPatchRequest(apiURL, params);
        } else {
            responseObject = sendHttpRequest(apiURL, params, methodName);
        }
        out.log(Level.INFO, "CreatorV2API - process URL response : ");
        printLogResponse(responseObject);
        return responseObject.optString(CreatorAPIConstants.RESPONSE_STR, null);
    }

    private static JSONObject sendHttpRequest(String serverUrl, String params, String methodName) {
        return sendHttpRequest(serverUrl, params, methodName, false);
    }

    /**
     * Writes params as the UTF-8 body for every method except GET, then reads the whole response.
     * Any exception is logged and leaves postResponse empty, so callers see RESPONSE_CODE as 0
     * through optInt and RESPONSE_STR as absent.
     */
    private static JSONObject sendHttpRequest(String serverUrl, String params, String methodName, Boolean ignoreProxy) {
        JSONObject postResponse = new JSONObject();
        DataOutputStream dos = null;
        BufferedReader bufferedReader = null;
        HttpURLConnection connection = null;

        try {
            // Boolean.parseBoolean is true only for the text true in any case; an unset property
            // gives false.
            if (Boolean.parseBoolean(System.getProperty("DENY_INTERNET_ACCESS"))) {
                return deniedAccessState;
            }
            URL url = new URL(serverUrl);
            if (ignoreProxy) {
                connection = ADSURLConnection.openADSURLConnectionWithoutProxy(url);
            } else {
                connection = ADSURLConnection.openADSURLConnectionWithProxy(url, true);
            }
            connection.setDoInput(true);
            connection.setRequestMethod(methodName);
            connection.setRequestProperty("Content-type", "application/json");

            if (!methodName.equals(CreatorAPIConstants.GET)) {
                connection.setDoOutput(true);
                dos = new DataOutputStream(connection.getOutputStream());
                dos.write(params.getBytes(StandardCharsets.UTF_8));
                dos.flush();
            }

            StringBuilder responseBuilder = new StringBuilder();
            String response = null;
            String inputLine;
            int responseCode = connection.getResponseCode();
            // A 200 body comes from the input stream, and the body of any other code comes from
            // the error stream, so server error details still reach RESPONSE_STR.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
            } else {
                bufferedReader = new BufferedReader(new InputStreamReader(connection.getErrorStream(), StandardCharsets.UTF_8));
            }

            // readLine drops line breaks, so a multi-line body is stored as one joined line; a
            // JSON body still parses.
            while ((inputLine = bufferedReader.readLine()) != null) {
                responseBuilder.append(inputLine);
            }
            bufferedReader.close();
            response = responseBuilder.toString();
            // Code and body are stored only after the whole body is read, so a failure partway
            // through leaves both keys absent.
            postResponse.put(CreatorAPIConstants.RESPONSE_CODE, responseCode);
            postResponse.put(CreatorAPIConstants.RESPONSE_STR, response);
        } catch (Exception e) {
           out.log(Level.INFO, "Exception in CreatorV2API.sendHttpRequest()", e);
         } finally {
            // The reader may be closed a second time here, which has no effect on an already
            // closed BufferedReader.
            try {
                if (dos != null) {
                    dos.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception e) {
                out.log(Level.INFO, "Exception in CreatorV2API.sendHttpRequest()", e);
            }
        }
        return postResponse;
    }

    /**
     * Reports status and body in the same shape as sendHttpRequest. It returns an empty object on
     * any exception or when no client could be built.
     */
    private static JSONObject sendHttpPatchRequest(String serverUrl, String params) {
        JSONObject responseObject = new JSONObject();
        BufferedReader bufferedReader = null;
        CloseableHttpClient httpClient = null;

        try {
            if (Boolean.parseBoolean(System.getProperty("DENY_INTERNET_ACCESS"))) {
                return deniedAccessState;
            }
            StringBuffer result = new StringBuffer();
            String line;

            // The body goes out as the JSON text in UTF-8, typed by the header set below.
            StringEntity stringEntity = new StringEntity(params, StandardCharsets.UTF_8);
            HttpPatch httpPatch = new HttpPatch(serverUrl);
            httpPatch.setHeader("Content-Type", "application/json");
            httpPatch.setEntity(stringEntity);
            JSONObject proxySettings = ProxyHandler.getProxySettings();

            httpClient = getHttpClientWithProxy(httpPatch, proxySettings);

            // getHttpClientWithProxy returns null after logging whenever its setup throws.
            if (httpClient == null) {
                out.log(Level.INFO, "CreatorV2API - Proxy connection cannot be established"); //No I18N
                return responseObject;
            }

            CloseableHttpResponse httpResponse = httpClient.execute(httpPatch);

            // A response without an entity still records its status code, paired with an empty
            // body string.
            if (httpResponse.getEntity() != null) {
                bufferedReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), StandardCharsets.UTF_8));
                while ((line = bufferedReader.readLine()) != null) {
                    result.append(line);
                }
                bufferedReader.close();
            }
            responseObject.put(CreatorAPIConstants.RESPONSE_CODE, httpResponse.getStatusLine().getStatusCode());
            responseObject.put(CreatorAPIConstants.RESPONSE_STR, result.toString());
        }catch (FileNotFoundException fe){
            out.log(Level.INFO, "Exception occurred in sendHttpPatchRequest : FileNotFoundException");
        }
        catch (Exception e) {
             out.log(Level.INFO, "Exception in CreatorV2API.sendHttpPatchRequest()", e);
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (httpClient != null) {
                    httpClient.close();
                }
            } catch (Exception e) {
                 out.log(Level.INFO, "Exception in CreatorV2API.sendHttpPatchRequest()", e);
            }
        }

        return responseObject;
    }

    /**
     * Builds a client whose SSL context uses the ADSURLConnection trust managers and the library's
     * default hostname verifier, with 20000 ms socket, connect and connection-request timeouts.
     * Non-empty proxySettings must hold SERVER_NAME and PORT as strings. A missing key, a
     * non-string value or a non-numeric port throws, is logged, and yields null.
     */
    private static CloseableHttpClient getHttpClientWithProxy(HttpRequestBase request, JSONObject proxySettings) throws Exception {
        RequestConfig requestConfig = null;
        CloseableHttpClient httpClient = null;

        try {
            SSLContext sslContext = SSLContexts.createDefault();
            sslContext.init(null, ADSURLConnection.getADSTrustManager(), new SecureRandom());
            HostnameVerifier hostVerifier = SSLConnectionSocketFactory.getDefaultHostnameVerifier();
            SSLConnectionSocketFactory socketFactory = new SSLConnectionSocketFactory(sslContext, hostVerifier);

            if ((proxySettings != null) && (proxySettings.length() > 0)) {
                String serverName = (String) proxySettings.get("SERVER_NAME");
                int serverPort = Integer.parseInt((String) proxySettings.get("PORT"));

                // Proxy credentials are sent only when USER_NAME is present, and PASSWORD must
                // then exist as well. They go on the request itself as a Basic Proxy-Authorization
                // header carrying the base64 of username:password in UTF-8.
                if (proxySettings.has("USER_NAME")) {
                    String username = (String) proxySettings.get("USER_NAME");
                    String password = (String) proxySettings.get("PASSWORD");
                    String encodedUserPwd = Base64.getEncoder().encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8));
                    request.setHeader("Proxy-Authorization", "Basic " + encodedUserPwd);
                }

                HttpHost proxy = new HttpHost(serverName, serverPort);
                requestConfig = RequestConfig.custom().setProxy(proxy).setSocketTimeout(CreatorAPIConstants.CLIENT_TIMEOUT).setConnectTimeout(CreatorAPIConstants.CLIENT_TIMEOUT).setConnectionRequestTimeout(CreatorAPIConstants.CLIENT_TIMEOUT).build();
                httpClient = HttpClientBuilder.create().setDefaultRequestConfig(requestConfig).setSSLSocketFactory(socketFactory).build();

            } else {

                requestConfig = RequestConfig.custom().setSocketTimeout(CreatorAPIConstants.CLIENT_TIMEOUT).setConnectTimeout(CreatorAPIConstants.CLIENT_TIMEOUT).setConnectionRequestTimeout(CreatorAPIConstants.CLIENT_TIMEOUT).build();
                httpClient = HttpClientBuilder.create().setDefaultRequestConfig(requestConfig).setSSLSocketFactory(socketFactory).build();
            }

            // The same config is placed on the request, so it applies to this request alongside
            // the client default.
            request.setConfig(requestConfig);
        } catch (Exception e) {
            out.log(Level.INFO, "Exception in CreatorV2API.getHttpClientWithProxy()", e);
        }
        return httpClient;
    }

    /**
     * Finds the ADSCreatorV2Details row for the current product id and the given module name, and
     * copies its four settings. If several rows match, only the first is used. A failed lookup is
     * logged and, like no match, yields an empty object.
     */
    public static JSONObject getCreatorDetails(String module) {
        JSONObject creatorDetails = new JSONObject();
        try {
            Long productId = CommonUtil.getProductId();

            Criteria criteria = new Criteria(new Column("ADSCreatorV2Details", "PRODUCT_ID"), productId,0);
            criteria = criteria.and(new Criteria(new Column("ADSCreatorV2Details", "MODULE_NAME"), module,0));
            DataObject dataObject = CommonUtil.getPersistence().get("ADSCreatorV2Details", criteria);

            if (!dataObject.isEmpty()) {
                Row row = dataObject.getFirstRow("ADSCreatorV2Details");
                creatorDetails.put("OWNER_NAME", row.get("OWNER_NAME"));
                creatorDetails.put("APP_LINK_NAME", row.get("APP_LINK_NAME"));
                creatorDetails.put("FORM_PRIVATE_LINK", row.get("FORM_PRIVATE_LINK"));
                creatorDetails.put("REPORT_PRIVATE_LINK", row.get("REPORT_PRIVATE_LINK"));
            }
        } catch (Exception e) {
            out.log(Level.INFO, "Exception in CreatorV2API.getCreatorDetails()", e);
        }
        return creatorDetails;
    }

    /**
     * Logs the status code, then a fixed success line when the body's JSON code is 3000, or the
     * raw body otherwise. A missing status logs as 0.
     */
    private static void printLogResponse(JSONObject responseObject){
        try{
            out.log(Level.INFO, "Response Code : {0}", new Object[] {responseObject.optInt(CreatorAPIConstants.RESPONSE_CODE, 0)});
            if(responseObject.optString(CreatorAPIConstants.RESPONSE_STR, null) != null) {
                JSONObject creatorResponse = new JSONObject(responseObject.optString(CreatorAPIConstants.RESPONSE_STR, null));
                int code = creatorResponse.optInt("code", 0);
                if(code == 3000) {
                    out.log(Level.INFO, "Response Message : Creator URL processed successfully");
                } else {
                    out.log(Level.INFO, "Response Message : {0}", new Object[] {responseObject.optString(CreatorAPIConstants.RESPONSE_STR, null)});
                }
            }else{
                out.log(Level.INFO, "Response Message : Response object is empty");
            }
        } catch (Exception e) {
            out.log(Level.INFO, "Error while logging creator response", e);
            out.log(Level.INFO, "Response object : {0}", new Object[] {responseObject});
        }
    }
}
