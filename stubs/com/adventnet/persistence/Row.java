// Stand-in for the outside persistence library's Row: one row's values by column name.
package com.adventnet.persistence;

import java.util.HashMap;
import java.util.Map;

public class Row {
    final Map<String, Object> values = new HashMap<>();

    public Object get(String column) {
        return values.get(column);
    }
}
