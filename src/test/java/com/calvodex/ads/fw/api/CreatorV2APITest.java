/*
 * Checks CreatorV2API's add, view, update, delete and paging against one CreatorService shared by
 * the whole class. Requests reach the service through localhost:443 acting as an HTTP proxy. An
 * in-memory H2 table holds module rows so the database lookup can be tested too. The service keeps
 * records for the whole run and JUnit fixes no test order, so each test writes to its own report
 * name. System properties are JVM-wide, so any test that changes one restores it in a finally
 * block.
 */
package com.calvodex.ads.fw.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import creator.CreatorService;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.text.MessageFormat;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs CreatorV2API against the Creator service stand-in on port 443, reached through it as the
 * configured proxy unless a test says otherwise.
 */
public class CreatorV2APITest {
    private static CreatorService service;

    @BeforeClass
    public static void startService() throws Exception {
        System.setProperty("ADS_PRODUCT_ID", "2");
        System.setProperty("ADS_DB_URL", "jdbc:h2:mem:test;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:ADSCreatorV2Details.sql'");
        System.setProperty("ADS_PROXY_SERVER_NAME", "localhost");
        System.setProperty("ADS_PROXY_PORT", "443");
        service = new CreatorService("owner", "crm", "formKey", "reportKey");
        service.start(443);
        try (Connection connection = DriverManager.getConnection(System.getProperty("ADS_DB_URL"));
             PreparedStatement insert = connection.prepareStatement("INSERT INTO ADSCreatorV2Details VALUES (?, ?, ?, ?, ?, ?)")) {
            // The two Leads rows differ in their first column. With ADS_PRODUCT_ID 2, the module
            // test expects the second row's settings, the only ones matching the owner and links
            // the service was started with.
            for (Object[] row : new Object[][] {{1L, "Leads", "other", "app", "f", "r"}, {2L, "Leads", "owner", "crm", "formKey", "reportKey"}}) {
                for (int i = 0; i < row.length; i++) {
                    insert.setObject(i + 1, row[i]);
                }
                insert.executeUpdate();
            }
        }
    }

    @AfterClass
    public static void stopService() throws Exception {
        service.stop();
    }

    private static CreatorV2API api() throws Exception {
        // Argument order is form link, report link, owner, application, unlike CreatorService's
        // constructor, which takes owner and application first.
        return new CreatorV2API("formKey", "reportKey", "owner", "crm");
    }

    /**
     * Responses carry the HTTP status under RESPONSE_CODE and the raw body as a string under
     * RESPONSE_STR, so the body is parsed again here.
     */
    private static JSONObject body(JSONObject response) {
        return new JSONObject(response.getString(CreatorAPIConstants.RESPONSE_STR));
    }

    @Test
    public void addRecordStoresTheRecord() throws Exception {
        JSONObject response = api().addRecord("Added", new JSONObject().put("Name", "Ada"));
        assertEquals(200, response.getInt(CreatorAPIConstants.RESPONSE_CODE));
        assertEquals(3000, body(response).getInt("code"));
        String id = body(response).getJSONObject("data").getString("ID");
        // The ID is all digits, so it goes unquoted and the service compares it with the stored ID
        // string.
        JSONArray data = body(api().viewRecords("Added", "ID == " + id)).getJSONArray("data");
        assertEquals("Ada", data.getJSONObject(0).getString("Name"));

        // Non-ASCII text must survive both the JSON body and the criteria sent in the query
        // string.
        String name = "Zo\u00eb \u674e";
        api().addRecord("Added", new JSONObject().put("Name", name));
        assertEquals(name, body(api().viewRecords("Added", "Name == \"" + name + "\"")).getJSONArray("data").getJSONObject(0).getString("Name"));
    }

    @Test
    public void viewRecordsWithAndWithoutCriteria() throws Exception {
        CreatorV2API api = api();
        api.addRecord("Viewed", new JSONObject().put("Name", "Ada").put("Age", 36));
        api.addRecord("Viewed", new JSONObject().put("Name", "Bo").put("Age", 20));
        assertEquals(2, body(api.viewRecords("Viewed", null)).getJSONArray("data").length());
        // && binds tighter than ||. Ada fails Name == "Bo" and is not Cy. Bo has Age 20, so Age !=
        // 36 holds, and Bo alone matches.
        JSONArray matched = body(api.viewRecords("Viewed", "(Name == \"Bo\" && Age != 36) || Name == \"Cy\"")).getJSONArray("data");
        assertEquals(1, matched.length());
        assertEquals("Bo", matched.getJSONObject(0).getString("Name"));
        JSONObject none = api.viewRecords("Viewed", "Name == \"Cy\"");
        // No match gives the service's 404 with code 3100, which the API is expected to pass
        // through as it is.
        assertEquals(404, none.getInt(CreatorAPIConstants.RESPONSE_CODE));
        assertEquals(3100, body(none).getInt("code"));
    }

    @Test
    public void updateRecordChangesOnlyMatchingRecords() throws Exception {
        CreatorV2API api = api();
        api.addRecord("Updated", new JSONObject().put("Name", "Ada").put("Country", "IN"));
        api.addRecord("Updated", new JSONObject().put("Name", "Bo").put("Country", "IN"));
        String greece = "\u0395\u03bb\u03bb\u03ac\u03b4\u03b1";
        JSONObject response = api.updateRecord("Updated", new JSONObject().put("Country", greece), "Name == \"Bo\"");
        assertEquals(200, response.getInt(CreatorAPIConstants.RESPONSE_CODE));
        assertEquals("Ada", body(api.viewRecords("Updated", "Country == \"IN\"")).getJSONArray("data").getJSONObject(0).getString("Name"));
        assertEquals(greece, body(api.viewRecords("Updated", "Name == \"Bo\"")).getJSONArray("data").getJSONObject(0).getString("Country"));
    }

    @Test
    public void deleteRecordRemovesMatchingRecords() throws Exception {
        CreatorV2API api = api();
        api.addRecord("Deleted", new JSONObject().put("Name", "Ada"));
        api.addRecord("Deleted", new JSONObject().put("Name", "Bo"));
        assertEquals(200, api.deleteRecord("Deleted", "Name == \"Ada\"").getInt(CreatorAPIConstants.RESPONSE_CODE));
        JSONArray left = body(api.viewRecords("Deleted", null)).getJSONArray("data");
        assertEquals(1, left.length());
        assertEquals("Bo", left.getJSONObject(0).getString("Name"));
    }

    @Test
    public void getAllRecordsPagesThroughEveryRecord() throws Exception {
        // 205 records exceed the service's page of 200, so getAllRecords must fetch a second page
        // starting at 201 and keep the order. Its last element is therefore Number 205.
        for (int i = 1; i <= 205; i++) {
            api().addRecord("Paged", new JSONObject().put("Number", i));
        }
        JSONArray records = api().getAllRecords("Paged");
        assertEquals(205, records.length());
        assertEquals(205, records.getJSONObject(204).getInt("Number"));

        // Nothing is expected to listen on port 1, so a proxied call fails. The first API is then
        // expected to answer with an empty object. The five-argument API built with true still
        // reads all 205 records.
        System.setProperty("ADS_PROXY_PORT", "1");
        try {
            assertTrue(api().viewRecords("Paged", null).isEmpty());
            CreatorV2API direct = new CreatorV2API("formKey", "reportKey", "owner", "crm", true);
            assertEquals(205, direct.getAllRecords("Paged").length());
        } finally {
            System.setProperty("ADS_PROXY_PORT", "443");
        }
    }

    @Test
    public void processURLSendsGetAndPatch() throws Exception {
        api().addRecord("Processed", new JSONObject().put("Name", "Ada"));
        // Formats the report URL with owner, app and report name, then appends the report private
        // link, which the service compares with its own.
        String url = MessageFormat.format(CreatorAPIConstants.CREATOR_REPORT_URL, "owner", "crm", "Processed") + "reportKey";
        // processURL returns the raw response body. The PATCH body carries criteria and data, the
        // two fields the service reads for an update.
        String patched = CreatorV2API.processURL(url, CreatorAPIConstants.PATCH,
                new JSONObject().put("criteria", "(Name == \"Ada\")").put("data", new JSONObject().put("Name", "Eve")));
        assertEquals(3000, new JSONObject(patched).getInt("code"));
        String got = CreatorV2API.processURL(url, CreatorAPIConstants.GET);
        assertEquals("Eve", new JSONObject(got).getJSONArray("data").getJSONObject(0).getString("Name"));
    }

    @Test
    public void moduleSettingsComeFromTheDatabase() throws Exception {
        // Reads the Leads row for product 2; an unknown module yields an empty object rather than
        // an exception.
        JSONObject details = CreatorV2API.getCreatorDetails("Leads");
        assertEquals("owner", details.getString("OWNER_NAME"));
        assertEquals("crm", details.getString("APP_LINK_NAME"));
        assertEquals("formKey", details.getString("FORM_PRIVATE_LINK"));
        assertEquals("reportKey", details.getString("REPORT_PRIVATE_LINK"));
        assertTrue(CreatorV2API.getCreatorDetails("Unknown").isEmpty());

        CreatorV2API api = new CreatorV2API("Leads");
        // Built from the module name, this API uses the database settings, which match the
        // service, so the add succeeds.
        assertEquals(200, api.addRecord("Module", new JSONObject().put("Name", "Ada")).getInt(CreatorAPIConstants.RESPONSE_CODE));
        assertEquals(1, body(api.viewRecords("Module", null)).getJSONArray("data").length());
    }

    @Test
    public void deniedInternetAccessAnswersWithoutConnecting() throws Exception {
        System.setProperty("DENY_INTERNET_ACCESS", "true");
        try {
            CreatorV2API api = api();
            JSONObject response = api.addRecord("Denied", new JSONObject().put("Name", "Ada"));
            // Denied access is expected to give a 404 whose body is a message key, with no request
            // made, and paging is expected to give an empty array.
            assertEquals(404, response.getInt(CreatorAPIConstants.RESPONSE_CODE));
            assertEquals("ads.creator.access.denied", response.getString(CreatorAPIConstants.RESPONSE_STR));
            assertEquals(0, api.getAllRecords("Denied").length());
        } finally {
            System.clearProperty("DENY_INTERNET_ACCESS");
        }
    }

    @Test
    public void proxyPortThatIsNotANumberGivesAnEmptyUpdate() throws Exception {
        System.setProperty("ADS_PROXY_PORT", "none");
        try {
            // The port "none" makes the proxied open throw NumberFormatException. updateRecord is
            // expected to catch it and return an empty object.
            assertTrue(api().updateRecord("Updated", new JSONObject().put("Name", "Eve"), "Name == \"Ada\"").isEmpty());
        } finally {
            System.setProperty("ADS_PROXY_PORT", "443");
        }
    }

    @Test
    public void getAllRecordsThrowsAfterThreeFailedAttempts() throws Exception {
        // The report link is wrong, so every GET gets the service's 401, and getAllRecords is
        // expected to give up with an exception.
        CreatorV2API api = new CreatorV2API("formKey", "wrongKey", "owner", "crm");
        try {
            api.getAllRecords("Paged");
            fail("expected the wrong private link to fail");
        } catch (Exception e) {
            // Only 200 and 404 bodies are read, so a 401 leaves the message empty.
            assertEquals("", e.getMessage());
        }
    }
}
