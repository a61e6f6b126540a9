package dev.bralatix.hyronicfriends.database.mariadb;

import dev.bralatix.hyronicfriends.database.SqlConfiguration;

public final class MariaDbConfiguration extends SqlConfiguration {

    /**
     * Credentials and the SSL flag go into the URL query; %b writes true or false.
     */
    public MariaDbConfiguration(String hostname, int port, String database, String username, String password, boolean ssl) {
        setJdbcUrl(String.format("jdbc:mariadb://%s:%d/%s?user=%s&password=%s&useSSL=%b", hostname, port, database, username, password, ssl));
    }

}
