/*
 * Names the pool MariaDB and reads a table's next auto-increment value from INFORMATION_SCHEMA.
 */
package dev.bralatix.hyronicfriends.database.mariadb;

import dev.bralatix.hyronicfriends.database.SqlConfiguration;
import dev.bralatix.hyronicfriends.database.SqlDatabase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public final class MariaDbDatabase extends SqlDatabase {

    public MariaDbDatabase(SqlConfiguration config) {
        super(config);
    }

    @Override
    public String getDbName() {
        return "MariaDB";
    }

    @Override
    public int getIncrement(String database, String table) {
        try (Connection connection = getConnection()) {
            try (PreparedStatement statement = connection.prepareStatement("SELECT `AUTO_INCREMENT` FROM `INFORMATION_SCHEMA`.`TABLES` WHERE `TABLE_SCHEMA`=? AND `TABLE_NAME`=?")) {
                statement.setString(1, database);
                statement.setString(2, table);
                ResultSet set = statement.executeQuery();
                // When no schema and table match there is no row, so the result is 1; when the
                // table's counter stands at 42, 42 is returned as the value the next insert
                // receives.
                return set.next() ? set.getInt("AUTO_INCREMENT") : 1;
            }
        } catch (SQLException e) {
            // Any SQL error, including a failed connection, is printed and returned as 0, so
            // callers can tell failure apart from the not-found result of 1.
            e.printStackTrace();
            return 0;
        }
    }

}
