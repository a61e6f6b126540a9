package dev.bralatix.hyronicfriends;

/**
 * Job 2 with "Type: MARIADB" (the MariaDB driver) against the local server.
 */
class MariaDbStorageTest extends ServerStorageTest {

    MariaDbStorageTest() {
        super("MARIADB", "mdb_");
    }
}
