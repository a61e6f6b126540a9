/*
 * Wraps a HikariCP pool that is built from an SqlConfiguration at construction and hands out
 * pooled connections. Subclasses supply a display name and a way to read a table's next
 * auto-increment value.
 */
package dev.bralatix.hyronicfriends.database;

import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.sql.SQLException;

public abstract class SqlDatabase {

    protected final SqlConfiguration config;
    protected final HikariDataSource source;

    protected SqlDatabase(SqlConfiguration config) {
        this.config = config;
        source = new HikariDataSource(config.getHikariConfig());
    }

    public boolean init() {
        return isValid();
    }

    public SqlConfiguration getConfig() {
        return config;
    }

    public Connection getConnection() throws SQLException {
        return source.getConnection();
    }

    /**
     * Borrows one connection and asks the driver to check it within five seconds, and
     * try-with-resources gives it back to the pool. Any SQLException, including failure to get a
     * connection at all, yields false.
     */
    public boolean isValid() {
        try (Connection connection = source.getConnection()) {
            return connection.isValid(5);
        } catch (SQLException e) {
            return false;
        }
    }

    public void close() {
        if (source != null && !source.isClosed()) {
            source.close();
        }
    }

    public abstract String getDbName();

    public abstract int getIncrement(String database, String table);

}
