// Stand-in for the outside persistence library's Criteria: equality conditions joined by AND, which
// the stand-in Persistence turns into a parameterised WHERE clause.
package com.adventnet.ds.query;

import java.util.ArrayList;
import java.util.List;

public class Criteria {
    private final List<Column> columns = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    /**
     * Comparator 0 means equal, the only one this stand-in knows.
     */
    public Criteria(Column column, Object value, int comparator) {
        if (comparator != 0) {
            throw new UnsupportedOperationException("Only comparator 0 (equal) is supported");
        }
        columns.add(column);
        values.add(value);
    }

    public Criteria and(Criteria criteria) {
        columns.addAll(criteria.columns);
        values.addAll(criteria.values);
        return this;
    }

    /**
     * The WHERE clause, with one ? per value.
     */
    public String toWhereClause() {
        List<String> conditions = new ArrayList<>();
        for (Column column : columns) {
            conditions.add(column.table + "." + column.column + " = ?");
        }
        return String.join(" AND ", conditions);
    }

    public List<Object> getValues() {
        return values;
    }
}
