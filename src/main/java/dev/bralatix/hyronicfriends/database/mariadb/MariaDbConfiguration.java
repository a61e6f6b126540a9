package dev.bralatix.hyronicfriends.database.mariadb;

import dev.bralatix.hyronicfriends.database.SqlConfiguration;

public final class MariaDbConfiguration extends SqlConfiguration {

    /**
     * Credentials are set apart from the URL. The SSL flag goes into the URL query; %b writes true
     * or false.
     */
    public MariaDbConfiguration(String hostname, int port, String database, String username, String password, boolean ssl) {
        setJdbcUrl(String.format("jdbc:mariadb://%s:%d/%s?useSSL=%b", hostname, port, database, ssl));
        setUsername(username);
        setPassword(password);
    }

}
