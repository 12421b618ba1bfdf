// Stand-in for the outside persistence library's DataObject: the rows that a query returned.
package com.adventnet.persistence;

import java.util.ArrayList;
import java.util.List;

public class DataObject {
    final String table;
    final List<Row> rows = new ArrayList<>();

    DataObject(String table) {
        this.table = table;
    }

    public boolean isEmpty() {
        return rows.isEmpty();
    }

    public Row getFirstRow(String table) throws Exception {
        if (!this.table.equals(table) || rows.isEmpty()) {
            throw new Exception("No row of table " + table);
        }
        return rows.get(0);
    }
}
