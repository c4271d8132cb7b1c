/*
 * Runs TLMain.main end to end against a local database and an in-process GreenMail SMTP server,
 * then checks the tables, output files and mails the run produced. setUp empties the tables and
 * seeds one customer row. It also points JavaMail at GreenMail through system properties and
 * writes a copy of the example configuration that redirects output into the per-test temporary
 * folder. The rows and outputFile helpers turn table contents and files into strings for plain
 * equality checks. tearDown restores the standard streams that two of the tests replace.
 */
package com.mycompany.tl_utility_final1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

import services.DatabaseService;

class TLMainTest {

    static final String URL = "jdbc:mariadb://localhost:3306/tl?user=tl&password=tl&sessionVariables=sql_mode=MSSQL";

    @RegisterExtension
    static GreenMailExtension greenMail = new GreenMailExtension(ServerSetupTest.SMTP.dynamicPort());

    @TempDir
    Path dir;

    Connection conn;
    String config;
    final PrintStream out = System.out, err = System.err;

    @BeforeEach
    void setUp() throws Exception {
        // EmailService builds its session from these system properties, so every mail sent by the
        // code under test goes to GreenMail.
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(greenMail.getSmtp().getPort()));
        conn = DriverManager.getConnection(URL);
        // Every listed table is emptied before each test, so the key and row assertions start from
        // known contents.
        for (String table : new String[] { "ACCOUNTS", "CUSTOMERS", "CONTACT_DETAILS", "CONTACT_ADDRESS", "INTERFACE_RECORDS_LOG", "AUDIT_RECORD", "RUN_LOG" }) {
            sql("DELETE FROM " + table);
        }
        // keys of CUSTOMERS run ahead of those of ACCOUNTS
        sql("INSERT INTO CUSTOMERS VALUES (10, 'Earlier')");

        // The example configuration is edited as a JSON tree, so only output_directory changes.
        // Every file the program writes therefore lands in the folder that outputFile searches.
        ObjectMapper mapper = new ObjectMapper();
        ObjectNode json = (ObjectNode) mapper.readTree(new File("example/config.json"));
        ((ObjectNode) json.get("config")).put("output_directory", dir.toString());
        config = dir.resolve("config.json").toString();
        mapper.writeValue(new File(config), json);
    }

    @AfterEach
    void tearDown() throws Exception {
        // Restores the streams captured when the test instance was created, because the last two
        // tests replace them.
        System.setOut(out);
        System.setErr(err);
        conn.close();
    }

    private void sql(String sql) throws Exception {
        try (Statement st = conn.createStatement()) {
            st.executeUpdate(sql);
        }
    }

    /**
     * Joins the columns with commas and ends each row with a semicolon, so the rows (1, A1001) and
     * (2, A1002) give "1,A1001;2,A1002;". No rows give "", and a SQL NULL shows as the text null.
     */
    private String rows(String sql) throws Exception {
        StringBuilder result = new StringBuilder();
        try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            while (rs.next()) {
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    result.append(rs.getString(i)).append(i < rs.getMetaData().getColumnCount() ? "," : ";");
                }
            }
        }
        return result.toString();
    }

    private String outputFile(String prefix) throws Exception {
        try (var files = Files.list(dir)) {
            // Returns the contents of the first listed file whose name starts with prefix.
            // Files.list has no fixed order, and orElseThrow throws NoSuchElementException when no
            // file matches.
            return Files.readString(files.filter(f -> f.getFileName().toString().startsWith(prefix)).findFirst().orElseThrow());
        }
    }

    @Test
    void loadsValidRowsAndReportsTheRejectedOne() throws Exception {
        Path input = dir.resolve("collection_20261212_101500.csv");
        Files.writeString(input, "ACCOUNTS1|CUSTOMERS1|CONTACT_DETAILS_ID|CONTACT_ADDRESS_ID|ACCOUNT_NO|CUSTOMER_NAME|EMAIL|PHONE|ADDRESS|CITY\n"
                + "||||A1001|Mary O'Brien|mary@example.com|0400 111 222|12 High St|Perth\n"
                + "||||B77|Tom Lee|tom@example.com|0400 333 444|3 Low Rd|Hobart\n"
                + "||||A1002|Ana Diaz|ana@example.com|0400 555 666|9 Bay Ave|Darwin\n");

        TLMain.main(new String[] { "-i", input.toString(), "-m", config });

        // Two of the three rows load. Account keys start at 1, while customer keys continue after
        // the seeded 10, so each table's key advances on its own.
        assertEquals("1,A1001;2,A1002;", rows("SELECT * FROM ACCOUNTS ORDER BY 1"));
        assertEquals("10,Earlier;11,Mary O'Brien;12,Ana Diaz;", rows("SELECT * FROM CUSTOMERS ORDER BY 1"));
        assertEquals("1,mary@example.com;2,ana@example.com;", rows("SELECT ID, EMAIL FROM CONTACT_DETAILS ORDER BY 1"));
        assertEquals("1,Perth;2,Darwin;", rows("SELECT ID, CITY FROM CONTACT_ADDRESS ORDER BY 1"));
        // Each record joins a generated number, the row's columns and some fixed values with
        // pipes; the same two records must appear in both INTERFACE_RECORDS and its log table.
        String records = "1,NEW_CUSTOMER,201|A1001|Mary O'Brien||NEW|mary@example.com|0400 111 222|12 High St|Perth|AU;"
                + "1,NEW_CUSTOMER,202|A1002|Ana Diaz||NEW|ana@example.com|0400 555 666|9 Bay Ave|Darwin|AU;";
        assertEquals(records, rows("SELECT INTERFACEFILEID, INTERFACEID, REDCORD FROM INTERFACE_RECORDS ORDER BY 3"));
        assertEquals(records, rows("SELECT INTERFACEFILEID, INTERFACEID, REDCORD FROM INTERFACE_RECORDS_LOG ORDER BY 3"));

        // The rejected row is written verbatim, followed by a comma and the code and message of
        // the rule it failed.
        assertTrue(outputFile("issue_records_").contains("||||B77|Tom Lee|tom@example.com|0400 333 444|3 Low Rd|Hobart,[ERROR:E02]-Account number must be A and four digits"));
        // The archived copy carries the .processed suffix and must read the same as the input.
        assertEquals(Files.readString(input), outputFile("collection_20261212_101500.csv.processed"));
        assertEquals(4, outputFile("script_").lines().count());
        assertEquals("collection_20261212_101500.csv,3,2,1;", rows("SELECT INPUT_FILE_NAME, TOTAL_RECORDS, VALID_RECORDS, REJECTED_RECORDS FROM AUDIT_RECORD"));
        assertEquals("collection_20261212_101500.csv: total 3, valid 2, rejected 1;", rows("SELECT SUMMARY FROM RUN_LOG"));

        // Exactly one report mail is expected; its body part 1 is the attachment, because
        // EmailService adds the text first and the file second.
        MimeMessage[] mails = greenMail.getReceivedMessages();
        assertEquals(1, mails.length);
        MimeMultipart content = (MimeMultipart) mails[0].getContent();
        assertTrue(content.getBodyPart(1).getFileName().startsWith("issue_records_"));
    }

    @Test
    void shortRowIsRejectedAndEmptyLastFieldIsLoaded() throws Exception {
        Path input = dir.resolve("collection_20261212_101500.csv");
        // The input holds a header line, a row with only six fields and a row whose last field is
        // empty after the final pipe.
        Files.writeString(input, "header\n||||A1003|Short\n||||A1004|Ben|ben@example.com|1|1 Rd|\n");

        TLMain.main(new String[] { "-i", input.toString(), "-m", config });

        assertEquals("1,A1004;", rows("SELECT * FROM ACCOUNTS"));
        // "1,;" rather than "1,null;" shows that the empty trailing field is stored as an empty
        // string, not as NULL.
        assertEquals("1,;", rows("SELECT ID, CITY FROM CONTACT_ADDRESS"));
        // The short row is reported against EMAIL, the seventh column and the first one it lacks.
        assertTrue(outputFile("issue_records_").contains("||||A1003|Short,[ERROR:EMAIL]-Field could not be validated"));
    }

    @Test
    void databaseFailuresReachTheCaller() throws Exception {
        // Key 10 collides with the seeded customer row; the test checks that the helpers pass
        // SQLException up instead of catching it.
        assertThrows(SQLException.class, () -> DatabaseService.executeSQL("INSERT INTO CUSTOMERS VALUES (10, 'Again')", conn));
        assertThrows(SQLException.class, () -> DatabaseService.SendTruncateCommand(conn, "NO_SUCH_TABLE"));
        // Once the connection is closed, the read helpers must also fail with SQLException.
        conn.close();
        assertThrows(SQLException.class, () -> DatabaseService.CheckNextInterfaceFileId(conn));
        assertThrows(SQLException.class, () -> DatabaseService.GET_AUTO_GEN_KEYS(conn));
    }

    @Test
    void fileNameOutsideThePatternIsReportedAndNothingIsLoaded() throws Exception {
        // This name has only a year, while the other tests use a full timestamped name.
        Path input = dir.resolve("collection_2026.csv");
        Files.writeString(input, "header\n||||A1001|Mary|mary@example.com|1|12 High St|Perth\n");

        TLMain.main(new String[] { "-i", input.toString(), "-m", config });

        MimeMessage[] mails = greenMail.getReceivedMessages();
        assertEquals(1, mails.length);
        assertEquals("Process Failure event", mails[0].getSubject());
        // Concatenating both query results checks that neither table received a row.
        assertEquals("", rows("SELECT * FROM ACCOUNTS") + rows("SELECT * FROM RUN_LOG"));
        // Only the configuration copy and the input remain, so no script, issue or archive file
        // was written.
        assertEquals(2, dir.toFile().list().length);
    }

    @Test
    void encryptedUrlIsReadBack() throws Exception {
        // Encrypting and then decrypting with the same key must return the connection URL
        // unchanged.
        assertEquals(URL, TLMain.decrypt(TLMain.encrypt(URL, "YOUR_CONFIG_DECRYPTION_KEY"), "YOUR_CONFIG_DECRYPTION_KEY"));
    }

    @Test
    void missingOptionPrintsUsage() throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));

        // Without -m, the option parser's message and the usage text go to standard output, which
        // this test captures.
        TLMain.main(new String[] { "-i", "collection_20261212_101500.csv" });

        assertTrue(printed.toString().contains("Missing required option: m"));
        assertTrue(printed.toString().contains("usage: java -jar"));
    }

    @Test
    void quietModeWritesOnlyToStandardError() throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream(), errors = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        System.setErr(new PrintStream(errors));

        // With -v OFF nothing reaches standard output, even for a missing input file, while the
        // progress notice still goes to standard error.
        TLMain.main(new String[] { "-i", "missing.csv", "-m", config, "-v", "OFF" });

        assertEquals("", printed.toString());
        assertTrue(errors.toString().contains("In progress, please wait"));
    }
}
