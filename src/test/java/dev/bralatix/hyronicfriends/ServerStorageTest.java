/*
 * Shared test for storage on a database server: each subclass gives the storage type and a table
 * prefix of its own. The test empties that prefix's tables through JDBC, starts the plugin with
 * the config switched to the server, writes each kind of data, restarts and reads it back. Because
 * the prefixes differ, the subclasses use separate tables in the same database.
 */
package dev.bralatix.hyronicfriends;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.bralatix.hyronicfriends.api.user.User;
import dev.bralatix.hyronicfriends.data.mail.MailImpl;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/**
 * Storage on a database server (the local MariaDB): tables under the prefix, data kept across a restart.
 */
abstract class ServerStorageTest {

    /**
     * type goes into the config's 'Type:' line; prefix names the tables to drop and goes into
     * 'Prefix:'.
     */
    private final String type, prefix;

    ServerStorageTest(String type, String prefix) {
        this.type = type;
        this.prefix = prefix;
    }

    @Test
    void serverKeepsDataAcrossRestart() throws Exception {
        // Drops the six tables under this prefix so that data from an earlier run cannot satisfy
        // the checks.
        try (Connection connection = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/hyronicfriends_test", "friends", "friends&key=1%");
             Statement statement = connection.createStatement()) {
            for (String table : List.of("users", "usercache", "blockedlist", "friendlist", "requests", "mailbox")) {
                statement.execute("DROP TABLE IF EXISTS `" + prefix + table + "`");
            }
        }
        // Pairs of old and new config text: storage type, table prefix, database name, user and
        // password.
        File folder = StandIn.start("Type: SQLITE", "Type: " + type, "Prefix: \"hf_\"", "Prefix: \"" + prefix + "\"",
                "Database: \"hyronicfriends\"", "Database: \"hyronicfriends_test\"", "User: \"root\"", "User: \"friends\"",
                "Password: \"\"", "Password: \"friends&key=1%\"").getDataFolder();
        User alice = StandIn.user(StandIn.join("alice")), bob = StandIn.user(StandIn.join("bob"));
        UUID a = alice.getUUID(), b = bob.getUUID();
        // One piece of each kind of data is written: a user setting, a friend flag, a block, a
        // request and a mail with items.
        alice.setCanRequest(false);
        alice.getFriendList().addFriend(b);
        alice.getFriendList().findFriend(b).get().setCanMail(false);
        bob.getBlockedList().block(UUID.randomUUID());
        StandIn.user(StandIn.join("carol")).sendRequest(b);
        assertTrue(new MailImpl(a, b, "hi", List.of(new ItemStack(Material.STONE, 5))).send());

        StandIn.restart();
        alice = StandIn.plugin.getUserManager().getUser(a);
        bob = StandIn.plugin.getUserManager().getUser(b);
        assertFalse(alice.canRequest());
        // Friend flags are kept per side: Alice's entry for Bob is false while Bob's entry for
        // Alice stays true.
        assertFalse(alice.getFriendList().findFriend(b).get().canMail());
        assertTrue(bob.getFriendList().findFriend(a).get().canMail());
        assertEquals(1, bob.getBlockedList().getList().size());
        assertEquals("carol WAITING", bob.getRequestList().getReceivedList().stream()
                .map(r -> r.getSender().getName() + " " + r.getStatus()).findFirst().orElse(null));
        assertEquals(5, bob.getMailbox().getReceivedMails().get(0).getAttachedItems().get(0).getAmount());
        StandIn.stop();
        // No SQLite file is in the data folder, so nothing went to local storage.
        assertFalse(new File(folder, "database.db").exists());
    }
}
