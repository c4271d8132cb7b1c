/*
 * Holds the outcome of one processing run and writes it out in three ways: the timing, the input
 * file, the record counts and the paths of the script, archived and rejected output. The fields
 * are filled through setters. SaveAuditRecord inserts one full AUDIT_RECORD row, SaveRunLog
 * inserts a one-line RUN_LOG summary, and SendMail emails a text report through EmailService. All
 * three read the same fields, so the setters they rely on must run first; both inserts dereference
 * startTime and endTime.
 */
package dto;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import services.EmailService;

public class DtoAuditRecord {
    private Date startTime;
    private Date endTime;
    private String inputFilePath;
    private String inputFileName;
    /**
     * The counts are kept as strings and bound or concatenated exactly as set, so whatever text
     * the caller supplies is what reaches the tables and the report.
     */
    private String totalRecords;
    private String validRecords;
    private String rejectedRecords;
    private String scriptFileName;
    private String archivedFilePath;
    private String rejectedFilePath;

    public void SaveAuditRecord(Connection conn) throws SQLException {
        String sql = "INSERT INTO AUDIT_RECORD (START_TIME, END_TIME, INPUT_FILE_NAME, INPUT_FILE_PATH, TOTAL_RECORDS, VALID_RECORDS, "
                + "REJECTED_RECORDS, SCRIPT_FILE_NAME, ARCHIVED_FILE_PATH, REJECTED_FILE_PATH) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        try (PreparedStatement st = conn.prepareStatement(sql)) {
            // The Date is turned into a SQL timestamp through its epoch milliseconds; a null
            // startTime or endTime throws NullPointerException before any insert is attempted.
            st.setTimestamp(1, new Timestamp(startTime.getTime()));
            st.setTimestamp(2, new Timestamp(endTime.getTime()));
            st.setString(3, inputFileName);
            st.setString(4, inputFilePath);
            st.setString(5, totalRecords);
            st.setString(6, validRecords);
            st.setString(7, rejectedRecords);
            st.setString(8, scriptFileName);
            st.setString(9, archivedFilePath);
            st.setString(10, rejectedFilePath);
            // Each call inserts one row; try-with-resources closes the statement whether or not
            // the insert fails, and any SQLException goes to the caller.
            st.executeUpdate();
        }
    }

    public void SaveRunLog(Connection conn) throws SQLException {
        try (PreparedStatement st = conn.prepareStatement("INSERT INTO RUN_LOG (START_TIME, END_TIME, SUMMARY) VALUES (?, ?, ?)")) {
            st.setTimestamp(1, new Timestamp(startTime.getTime()));
            st.setTimestamp(2, new Timestamp(endTime.getTime()));
            // For a file of 3 rows with 2 loaded and 1 rejected, the summary reads "name: total 3,
            // valid 2, rejected 1".
            st.setString(3, inputFileName + ": total " + totalRecords + ", valid " + validRecords + ", rejected " + rejectedRecords);
            st.executeUpdate();
        }
    }

    public void SendMail(DtoEmailAddress toAddress, String attachmentPath, boolean isAttached) {
        // The dates are printed with Date.toString, so the report shows them in the JVM's default
        // time zone.
        String message = "File: " + inputFileName + "\n"
                + "Total records: " + totalRecords + "\n"
                + "Valid records: " + validRecords + "\n"
                + "Rejected records: " + rejectedRecords + "\n"
                + "Started: " + startTime + "\n"
                + "Ended: " + endTime + "\n";
        // EmailService logs sending errors instead of throwing them, so this method returns
        // normally even when no mail goes out.
        EmailService.SendMail(message, "Processing report: " + inputFileName, toAddress, attachmentPath, isAttached);
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setInputFilePath(String inputFilePath) {
        this.inputFilePath = inputFilePath;
    }

    public void setInputFileName(String inputFileName) {
        this.inputFileName = inputFileName;
    }

    public void setTotalRecords(String totalRecords) {
        this.totalRecords = totalRecords;
    }

    public void setValidRecords(String validRecords) {
        this.validRecords = validRecords;
    }

    public String getRejectedRecords() {
        return rejectedRecords;
    }

    public void setRejectedRecords(String rejectedRecords) {
        this.rejectedRecords = rejectedRecords;
    }

    public void setScriptFileName(String scriptFileName) {
        this.scriptFileName = scriptFileName;
    }

    public void setArchivedFilePath(String archivedFilePath) {
        this.archivedFilePath = archivedFilePath;
    }

    public void setRejectedFilePath(String rejectedFilePath) {
        this.rejectedFilePath = rejectedFilePath;
    }
}
