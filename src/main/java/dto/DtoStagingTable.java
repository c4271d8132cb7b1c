package dto;

import java.util.ArrayList;
import java.util.List;

public class DtoStagingTable {
    private String tableName;
    private List<DtoInputFields> fields;

    public DtoStagingTable(String tableName) {
        this.tableName = tableName;
        this.fields = new ArrayList<DtoInputFields>();
    }

    public String GetSQLString(DtoAutoKeys _autoKeys) {
        String result = null;
        String values = "";
        String cols = "";

        // An empty field list yields an empty string rather than an INSERT.
        if (fields.size() <= 0)
            return "";

        result = "INSERT INTO " + this.tableName + " (";

        for (DtoInputFields _fld : fields) {
            if (_fld.isIsAutoGen() && _fld.getMappings()[0].getMappedTableName().equals(this.tableName)) {
                switch (_fld.getFieldName()) {
                    case "ACCOUNTS1":
                        cols += "[ACCOUNTS1],";
                        values += "'" + _autoKeys.getAccounts1() + "',";
                        break;
                    case "CUSTOMERS1":
                        cols += "[CUSTOMERS1],";
                        values += "'" + _autoKeys.getCustomers1() + "',";
                        break;
                    case "CONTACT_DETAILS_ID":
                        cols += "[ID],";
                        values += "'" + _autoKeys.getContactDetailsId() + "',";
                        break;
                    case "CONTACT_ADDRESS_ID":
                        cols += "[ID],";
                        values += "'" + _autoKeys.getContactAddressId() + "',";
                        break;
                }
                continue;
            }

            for (DtoMappings mapping : _fld.getMappings()) {
                if (mapping.getMappedTableName().equals(this.tableName)) {
                    cols += "[" + String.valueOf(mapping.getMappedFieldName()).replace("]", "]]") + "],";
                    values += "'" + String.valueOf(_fld.getFieldValue()).replace("'", "''") + "',";
                }
            }            
        }
        // Removes the trailing commas. If fields exist but none maps to this table, cols is empty
        // and substring(0, -1) throws StringIndexOutOfBoundsException.
        cols = cols.substring(0, cols.length() - 1);
        values = values.substring(0, values.length() - 1);

        result += cols + ") values(" + values + ")";
        return result;
    }

    public List<DtoInputFields> getFields() {
        return fields;
    }

    public void setFields(List<DtoInputFields> fields) {
        this.fields = fields;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
}
