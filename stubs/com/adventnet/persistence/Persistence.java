// Stand-in for the outside persistence service: runs a parameterised SELECT over JDBC against the
// database at the given URL.
package com.adventnet.persistence;

import com.adventnet.ds.query.Criteria;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.List;

public class Persistence {
    private final String jdbcUrl;

    public Persistence(String jdbcUrl) {
        this.jdbcUrl = jdbcUrl;
    }

    public DataObject get(String table, Criteria criteria) throws Exception {
        DataObject dataObject = new DataObject(table);
        String sql = "SELECT * FROM " + table + " WHERE " + criteria.toWhereClause();
        try (Connection connection = DriverManager.getConnection(jdbcUrl);
             PreparedStatement statement = connection.prepareStatement(sql)) {
            List<Object> values = criteria.getValues();
            for (int i = 0; i < values.size(); i++) {
                statement.setObject(i + 1, values.get(i));
            }
            try (ResultSet resultSet = statement.executeQuery()) {
                ResultSetMetaData metaData = resultSet.getMetaData();
                while (resultSet.next()) {
                    Row row = new Row();
                    for (int i = 1; i <= metaData.getColumnCount(); i++) {
                        row.values.put(metaData.getColumnLabel(i), resultSet.getObject(i));
                    }
                    dataObject.rows.add(row);
                }
            }
        }
        return dataObject;
    }
}
