// Stand-in for the outside persistence library's Column: a table and column name, nothing more.
package com.adventnet.ds.query;

public class Column {
    final String table;
    final String column;

    public Column(String table, String column) {
        this.table = table;
        this.column = column;
    }
}
