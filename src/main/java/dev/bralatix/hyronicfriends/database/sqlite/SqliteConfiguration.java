/*
 * Points the JDBC URL at a SQLite file inside the given folder, creating that folder and any
 * missing parents first.
 */
package dev.bralatix.hyronicfriends.database.sqlite;

import dev.bralatix.hyronicfriends.database.SqlConfiguration;

import java.io.File;

public final class SqliteConfiguration extends SqlConfiguration {

    public SqliteConfiguration(File path, String fileName) {
        super();
        if (!path.exists()) {
            path.mkdirs();
        }
        // The absolute path keeps the URL independent of the working directory.
        setJdbcUrl("jdbc:sqlite:" + new File(path, fileName).getAbsolutePath());
    }

}
