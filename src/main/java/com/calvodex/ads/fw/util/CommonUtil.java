/*
 * Reads product settings on each call. getProductId gives null when ADS_PRODUCT_ID is unset or not
 * a number, and each Persistence uses the URL current at that moment.
 */
package com.calvodex.ads.fw.util;

import com.adventnet.persistence.Persistence;

/**
 * Product settings, read from JVM system properties: ADS_PRODUCT_ID (a number) and ADS_DB_URL (the
 * JDBC URL of the product database).
 */
public class CommonUtil {
    public static Long getProductId() {
        return Long.getLong("ADS_PRODUCT_ID");
    }

    public static Persistence getPersistence() {
        return new Persistence(System.getProperty("ADS_DB_URL"));
    }
}
