/*
 * Static helpers that run SQL on a Connection the caller supplies: single updates, a sequence of
 * updates, a truncation, and two stored procedure calls. Statements close through
 * try-with-resources, while the connection stays open and commit behaviour is left to the caller.
 */
package services;

import dto.DtoAutoKeys;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

public class DatabaseService {

    public static void executeSQL(String sqlQuery, Connection conn) throws SQLException {

        try (Statement st = conn.createStatement()) {
            st.executeUpdate(sqlQuery);
        } catch (SQLException ex) {
            // Prints the failing statement to standard error before rethrowing it.
            System.err.println(sqlQuery);
            throw ex;
        }
    }

    public static void executeSQLBatch(List<String> sqlQuery, Connection conn) throws SQLException {

        try (Statement st = conn.createStatement()) {
            // Runs each statement in turn on one Statement rather than as a JDBC batch. The first
            // failure stops the loop after the earlier statements have already executed.
            for (String sql : sqlQuery) {
                st.executeUpdate(sql);
            }
        } catch (SQLException ex) {
            throw ex;
        }
    }

    public static String CheckNextInterfaceFileId(Connection conn) throws SQLException {
        Integer result = 1;
        String commandText = "{call GetNextInterfaceFileID(?)}";
        try (CallableStatement stmt = conn.prepareCall(commandText)) {
            stmt.registerOutParameter(1, java.sql.Types.INTEGER);
            stmt.execute();
            // The initial 1 is never returned, since either the out parameter replaces it or the
            // exception propagates. A SQL NULL out value reads as 0.
            result = stmt.getInt(1);
        } catch (Exception err) {
            throw err;
        }
        return String.valueOf(result);
    }

    public static DtoAutoKeys GET_AUTO_GEN_KEYS(Connection conn) throws SQLException {
        DtoAutoKeys result = new DtoAutoKeys();
        String commandText = "{call GET_AUTO_KEYS(?,?,?,?)}";
        try (CallableStatement stmt = conn.prepareCall(commandText)) {
        stmt.registerOutParameter(1, java.sql.Types.BIGINT);
        stmt.registerOutParameter(2, java.sql.Types.BIGINT);
        stmt.registerOutParameter(3, java.sql.Types.BIGINT);
        stmt.registerOutParameter(4, java.sql.Types.BIGINT);
        stmt.execute();
        
            // Out parameters are read by position as accounts, customers, contact details id and
            // contact address id.
            result.setAccounts1(stmt.getInt(1));
            result.setCustomers1(stmt.getInt(2));
            result.setContactDetailsId(stmt.getInt(3));
            result.setContactAddressId(stmt.getInt(4));
        } catch (Exception err) {
            throw err;
        }
        return result;
    }

    public static void SendTruncateCommand(Connection conn, String interfaceTableName) throws SQLException {
        try (Statement st = conn.createStatement()) {

            st.executeUpdate("truncate table " + interfaceTableName);
        } catch (SQLException ex) {
            throw ex;
        }
    }
}
