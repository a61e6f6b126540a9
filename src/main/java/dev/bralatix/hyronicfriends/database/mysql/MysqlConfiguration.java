/*
 * Builds a MySQL JDBC URL from host, port and database, and passes driver options such as SSL and
 * statement caching as data source properties instead of URL parameters.
 */
package dev.bralatix.hyronicfriends.database.mysql;

import dev.bralatix.hyronicfriends.database.SqlConfiguration;

public final class MysqlConfiguration extends SqlConfiguration {

    public MysqlConfiguration(String hostname, int port, String database, String username, String password, boolean ssl, boolean reconnect, boolean verify) {
        setJdbcUrl("jdbc:mysql://" + hostname + ":" + port + "/" + database);
        setUsername(username);
        setPassword(password);
        addProperty("useSSL", ssl);
        addProperty("autoReconnect", reconnect);
        addProperty("verifyServerCertificate", verify);
        addProperty("allowMultiQueries", true);
        addProperty("cachePrepStmts", true);
        addProperty("useServerPrepStmts", true);
        // Caches up to 300 prepared statements per connection, each with SQL no longer than 2048
        // characters.
        addProperty("prepStmtCacheSize", 300);
        addProperty("prepStmtCacheSqlLimit", 2048);
    }

}
