/*
 * Keeps the data in a single SQLite file and reads a table's next id from sqlite_sequence.
 */
package dev.bralatix.hyronicfriends.database.sqlite;

import dev.bralatix.hyronicfriends.database.SqlDatabase;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public final class SqliteDatabase extends SqlDatabase {

    public SqliteDatabase(File directory, String name) {
        // The .db suffix is added here, so the name friends opens friends.db in the given
        // directory.
        super(new SqliteConfiguration(directory, name + ".db"));
    }

    @Override
    public String getDbName() {
        return "SQLite";
    }

    @Override
    public int getIncrement(String database, String table) {
        try (Connection connection = getConnection()) {
            try (PreparedStatement statement = connection.prepareStatement("SELECT `seq` FROM `sqlite_sequence` WHERE `name`=?")) {
                statement.setString(1, table);
                ResultSet set = statement.executeQuery();
                // sqlite_sequence holds the largest id handed out so far, so a seq of 7 yields 8;
                // a table with no row there yields 1.
                return set.next() ? set.getInt("seq") + 1 : 1;
            }
        } catch (SQLException e) {
            // An SQL error is printed and returned as 0, apart from the not-found value of 1.
            e.printStackTrace();
            return 0;
        }
    }

}
