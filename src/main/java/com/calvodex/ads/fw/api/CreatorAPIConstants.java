/*
 * Holds shared constants: HTTP method names, the keys under which CreatorV2API stores a response's
 * status and body, the form and report URL templates, the HTTP client timeout, and several other
 * key names.
 */
package com.calvodex.ads.fw.api;

public class CreatorAPIConstants {
        public final static String POST = "POST";
        public final static String PATCH = "PATCH";
        public final static String DELETE = "DELETE";
        public final static String GET = "GET";
        public final static String RESPONSE_CODE = "RESPONSE_CODE";
        public final static String RESPONSE_STR = "RESPONSE_STR";
        /**
         * MessageFormat fills {0} with the owner, {1} with the application link name and {2} with
         * the form or report link name. Callers append the private link right after privatelink=.
         */
        public final static String CREATOR_FORM_URL = "https://creator.zoho.in/publishapi/v2/{0}/{1}/form/{2}?privatelink=";
        public final static String CREATOR_REPORT_URL = "https://creator.zoho.in/publishapi/v2/{0}/{1}/report/{2}?privatelink=";
        /**
         * Given in milliseconds. It is used for the socket, connect and connection-request
         * timeouts of PATCH clients.
         */
        public final static int CLIENT_TIMEOUT = 20000;
        public final static String ENABLED_FOR = "ENABLED_FOR";
        public final static String INCLUDED_COUNTRIES = "INCLUDED_COUNTRIES";
        public final static String EXCLUDED_COUNTRIES = "EXCLUDED_COUNTRIES";
        public final static String CUSTOMERS_VIEW_COUNT = "CUSTOMERS_VIEW_COUNT";
        public final static String LEADS_VIEW_COUNT = "LEADS_VIEW_COUNT";
        public final static String CUSTOMER_NOTIFY_LIMIT = "CUSTOMER_NOTIFY_LIMIT";
        public final static String LEAD_NOTIFY_LIMIT = "LEAD_NOTIFY_LIMIT";
        public final static String COUNTRY_CODE = "COUNTRY_CODE";
}
