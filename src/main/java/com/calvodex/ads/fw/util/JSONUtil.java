/*
 * Merges arrays in place: target gains source's elements, as the same objects, and an empty source
 * changes nothing.
 */
package com.calvodex.ads.fw.util;

import org.json.JSONArray;

public class JSONUtil {
    /**
     * Appends every element of source to target, in order.
     */
    public static void concatJSONArray(JSONArray target, JSONArray source) {
        for (int i = 0; i < source.length(); i++) {
            target.put(source.get(i));
        }
    }
}
