package dev.bralatix.hyronicfriends;

/**
 * Job 2 with "Type: MYSQL" (the MySQL driver) against the local server.
 */
class MysqlStorageTest extends ServerStorageTest {

    MysqlStorageTest() {
        super("MYSQL", "my_");
    }
}
