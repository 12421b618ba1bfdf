/*
 * Runs CreatorV2API end to end against a local CreatorService. It first sets the product id and an
 * in-memory H2 database URL as system properties, then starts the service and inserts the module's
 * row. Only after that does it build the API from the module name alone. Each print shows the
 * answer of one call, and each answer follows from the calls before it. The run ends with only
 * Bo's record left, with its Country changed to DE.
 */
package creatorexample;

import com.calvodex.ads.fw.api.CreatorV2API;
import creator.CreatorService;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * Starts the Creator service stand-in on port 443, stores the "Leads" module's settings in
 * ADSCreatorV2Details, and uses CreatorV2API built from them.
 */
public class CreatorV2Example {
    // Held here so that the level, which keeps the library's INFO log out of the printed answers,
    // stays set.
    private static final Logger LIBRARY_LOG = Logger.getLogger("ADSLogger");

    public static void main(String[] args) throws Exception {
        LIBRARY_LOG.setLevel(Level.WARNING);
        System.setProperty("ADS_PRODUCT_ID", "1");
        System.setProperty("ADS_DB_URL", "jdbc:h2:mem:ads;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:ADSCreatorV2Details.sql'");
        CreatorService service = new CreatorService("owner", "crm", "formKey", "reportKey");
        service.start(443);
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after this connection closes, so
        // the inserted row stays visible to later lookups that open their own connections.
        try (Connection connection = DriverManager.getConnection(System.getProperty("ADS_DB_URL"));
             PreparedStatement insert = connection.prepareStatement("INSERT INTO ADSCreatorV2Details VALUES (?, ?, ?, ?, ?, ?)")) {
            Object[] row = {1L, "Leads", "owner", "crm", "formKey", "reportKey"};
            for (int i = 0; i < row.length; i++) {
                // JDBC parameter indexes start at 1, hence i + 1.
                insert.setObject(i + 1, row[i]);
            }
            insert.executeUpdate();
        }

        CreatorV2API api = new CreatorV2API("Leads");
        System.out.println("add:    " + api.addRecord("Leads", new JSONObject().put("Name", "Ada").put("Country", "IN")));
        System.out.println("add:    " + api.addRecord("Leads", new JSONObject().put("Name", "Bo").put("Country", "US")));
        System.out.println("view:   " + api.viewRecords("Leads", null));
        System.out.println("view:   " + api.viewRecords("Leads", "Country == \"IN\""));
        System.out.println("update: " + api.updateRecord("Leads", new JSONObject().put("Country", "DE"), "Name == \"Bo\""));
        System.out.println("all:    " + api.getAllRecords("Leads"));
        System.out.println("delete: " + api.deleteRecord("Leads", "Name == \"Ada\""));
        System.out.println("all:    " + api.getAllRecords("Leads"));
        service.stop();
    }
}
