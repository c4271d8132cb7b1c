/*
 * Checks that DtoInterfaceRecords builds an INSERT for the given table and file id and doubles
 * single quotes in both the interface id and the column values.
 */
package dto;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class DtoInterfaceRecordsTest {

    @Test
    void buildsTheRecordFromCodesAndColumnsAndEscapesQuotes() {
        DtoInterfaceRecords rec = new DtoInterfaceRecords();
        rec.setInterfaceId("NEW'ID");
        rec.setFixedValues(new String[] { "F1", "F2" });
        rec.setSourceRowIndices(List.of(-2, 2, -1, -3, 1, -3));

        // The expected record reads the codes this way: -2 gives the number 201, a positive code
        // gives that 1-based column (2 gives A1, 1 gives the quoted value), -1 gives an empty
        // slot, and each -3 gives the next fixed value in turn.
        String sql = rec.getSQLQry(new String[] { "O'Brien", "A1" }, "IFACE", "7", 201);

        assertTrue(sql.startsWith("INSERT INTO IFACE (INTERFACEFILEID,"), sql);
        assertTrue(sql.contains("(7, 'NEW''ID', '"), sql);
        assertTrue(sql.contains("'201|A1||F1|O''Brien|F2'"), sql);
    }
}
