package dev.bralatix.hyronicfriends;

/**
 * Storage with "Type: MARIADB" (the MariaDB driver) against the local server.
 */
class MariaDbStorageTest extends ServerStorageTest {

    MariaDbStorageTest() {
        super("MARIADB", "mdb_");
    }
}
