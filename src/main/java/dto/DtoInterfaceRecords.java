/*
 * Builds one pipe-separated interface record from a split source row and wraps it in an INSERT
 * statement. Each entry of sourceRowIndices adds one segment, which is either a source column, the
 * contact reference, the next fixed value or an empty slot. getSQLQry and getSQLQryForLog build
 * the same record and differ only in the table name they receive.
 */
package dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DtoInterfaceRecords {
    @JsonProperty("interface_id")
    private String interfaceId;

    @JsonProperty("fixed_present")
    private boolean fixedPresent;

    /**
     * These are used in order, one for each -3 entry in sourceRowIndices, so there must be at
     * least as many values as -3 entries.
     */
    @JsonProperty("fixed_values")
    private String[] fixedValues;

    @JsonProperty("source_row_indices")
    private List<Integer> sourceRowIndices;

    public boolean isFixedPresent() {
        return fixedPresent;
    }

    public void setFixedPresent(boolean fixedPresent) {
        this.fixedPresent = fixedPresent;
    }

    public String[] getFixedValues() {
        return fixedValues;
    }

    public void setFixedValues(String[] fixedValues) {
        this.fixedValues = fixedValues;
    }

    public String getInterfaceId() {
        return interfaceId;
    }

    public void setInterfaceId(String interfaceId) {
        this.interfaceId = interfaceId;
    }

    public List<Integer> getSourceRowIndices() {
        return sourceRowIndices;
    }

    public void setSourceRowIndices(List<Integer> sourceRowIndices) {
        this.sourceRowIndices = sourceRowIndices;
    }

    public String getSQLQry(String[] data, String interfaceTableName,
            String interfaceFileId, int contactRef) {

        String pattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);

        String timeStamp = simpleDateFormat.format(new Date());

        // Index -1 = empty column, -2 = contact reference, -3 = next fixed value, otherwise 1-based source column
        String interfaceRecord = "";
        // Tracks how many fixed values have been used so that each -3 takes the next one; it
        // starts again at zero on every call.
        int fixedValueIndex = 0;

        for (Integer itr : this.sourceRowIndices) {

            if (itr == -1) {
                interfaceRecord += "|";
                continue;
            } else if (itr == -2) {
                //contactref 
                interfaceRecord += String.valueOf(contactRef) + "|";
                continue;
            } else if (itr == -3) {
                interfaceRecord += (this.fixedValues[fixedValueIndex]) + "|";
                fixedValueIndex++;
                continue;
            }
            // Source positions are 1-based: with data {"A","B"}, index 2 gives "B". Index 0, a
            // value past data.length or a negative below -3 throws ArrayIndexOutOfBoundsException.
            interfaceRecord += (data[itr - 1]) + "|";
        }

        // Drops the trailing separator. For example, indices [2, -1, -2, -3, 1] with data
        // {"A","B"}, contactRef 7 and fixedValues {"X"} give "B||7|X|A|", which becomes
        // "B||7|X|A".
        interfaceRecord = removeLastChar(interfaceRecord);
        if (interfaceRecord != null) {
            // Quotes are doubled after the record is joined, so a quote inside any source or fixed
            // value becomes two and the whole record fits in one string literal.
            interfaceRecord = interfaceRecord.replace("'", "''");
        }

        String result = "INSERT INTO " + interfaceTableName + " (INTERFACEFILEID, INTERFACEID, DATETIME, PRIORITY, REDCORD, STATUS, DESCRIPTION) VALUES        ("
                + interfaceFileId + ", '" + quoteLiteral(this.interfaceId) + "', '" + timeStamp + "', '1', '" + interfaceRecord + "', '1', 'OK')";

        return result;
    }

    /**
     * Builds the record exactly as getSQLQry does and writes it to the log table the caller names.
     * Its timestamp is taken separately and can differ by a second.
     */
    public String getSQLQryForLog(String[] data, String interfaceLogTableName, String interfaceFileId, int contactRef) {

        String pattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);

        String timeStamp = simpleDateFormat.format(new Date());

        String interfaceRecord = "";
        int fixedValueIndex = 0;
        for (Integer itr : this.sourceRowIndices) {

            if (itr == -1) {
                interfaceRecord += "|";
                continue;
            } else if (itr == -2) {
                //contactref 
                interfaceRecord += String.valueOf(contactRef) + "|";
                continue;
            } else if (itr == -3) {
                interfaceRecord += (this.fixedValues[fixedValueIndex]) + "|";
                fixedValueIndex++;
                continue;
            }
            interfaceRecord += (data[itr - 1]) + "|";
        }

        interfaceRecord = removeLastChar(interfaceRecord);
        if (interfaceRecord != null) {
            interfaceRecord = interfaceRecord.replace("'", "''");
        }

        String result = "INSERT INTO " + interfaceLogTableName + " (INTERFACEFILEID, INTERFACEID, DATETIME, PRIORITY, REDCORD, STATUS, DESCRIPTION) VALUES        ("
                + interfaceFileId + ", '" + quoteLiteral(this.interfaceId) + "', '" + timeStamp + "', '1', '" + interfaceRecord + "', '1', 'OK')";
        return result;
    }

    private static String quoteLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public static String removeLastChar(String s) {
        // Returns null, not an empty string, for null or empty input, which is why callers check
        // for null before quoting.
        return (s == null || s.length() == 0)
                ? null : (s.substring(0, s.length() - 1));
    }
}
