package dev.bralatix.hyronicfriends;

/**
 * Storage with "Type: MYSQL" (the MySQL driver) against the local server.
 */
class MysqlStorageTest extends ServerStorageTest {

    MysqlStorageTest() {
        super("MYSQL", "my_");
    }
}
