package com.calvodex.ads.fw.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

public class CreatorV2APITest {
    @BeforeClass
    public static void startService() throws Exception {
        System.setProperty("ADS_PRODUCT_ID", "2");
        System.setProperty("ADS_DB_URL", "jdbc:h2:mem:test;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:ADSCreatorV2Details.sql'");
        try (Connection connection = DriverManager.getConnection(System.getProperty("ADS_DB_URL"));
             PreparedStatement insert = connection.prepareStatement("INSERT INTO ADSCreatorV2Details VALUES (?, ?, ?, ?, ?, ?)")) {
            for (Object[] row : new Object[][] {{1L, "Leads", "other", "app", "f", "r"}, {2L, "Leads", "owner", "crm", "formKey", "reportKey"}}) {
                for (int i = 0; i < row.length; i++) {
                    insert.setObject(i + 1, row[i]);
                }
                insert.executeUpdate();
            }
        }
    }

    @Test
    public void moduleSettingsComeFromTheDatabase() throws Exception {
        JSONObject details = CreatorV2API.getCreatorDetails("Leads");
        assertEquals("owner", details.getString("OWNER_NAME"));
        assertEquals("crm", details.getString("APP_LINK_NAME"));
        assertEquals("formKey", details.getString("FORM_PRIVATE_LINK"));
        assertEquals("reportKey", details.getString("REPORT_PRIVATE_LINK"));
        assertTrue(CreatorV2API.getCreatorDetails("Unknown").isEmpty());
    }
}
