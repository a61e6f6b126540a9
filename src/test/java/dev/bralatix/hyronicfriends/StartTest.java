package dev.bralatix.hyronicfriends;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.bralatix.hyronicfriends.api.FriendAPI;
import dev.bralatix.hyronicfriends.api.user.User;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/**
 * Start, a joining player's data, the friends command's menu, the API's lookups.
 */
class StartTest {

    @Test
    void startJoinMenuApiAndRestart() throws Exception {
        BralatixFriends plugin = StandIn.start();
        File folder = plugin.getDataFolder();
        for (String file : List.of("config.yml", "messages.yml", "gui/main.yml", "gui/mailbox.yml", "gui/friend_request.yml")) {
            assertTrue(new File(folder, file).exists(), file);
        }

        Player alice = StandIn.join("alice");
        StandIn.join("bob");
        try (Connection connection = plugin.getDatabase().getConnection(); Statement statement = connection.createStatement()) {
            for (String table : List.of("users", "usercache", "blockedlist", "friendlist")) {
                // The UUID is pasted into the SQL text. The count must be exactly 1, so a join
                // that wrote no row or two rows for alice fails here, with the table name as the
                // message.
                ResultSet rs = statement.executeQuery("SELECT COUNT(*) FROM `hf_" + table + "` WHERE `uuid`='" + alice.getUniqueId() + "'");
                rs.next();
                assertEquals(1, rs.getInt(1), table);
            }
            // A stored request and mail from a user who is not loaded are skipped at the next start.
            for (String insert : List.of("requests` VALUES (?, ?, 'WAITING', 1)", "mailbox` VALUES (?, ?, 'hi', 'SENT', 1, NULL)")) {
                // The first placeholder gets a fresh random UUID, which no player has, and the
                // second gets alice's UUID.
                PreparedStatement row = connection.prepareStatement("INSERT INTO `hf_" + insert);
                row.setString(1, UUID.randomUUID().toString());
                row.setString(2, alice.getUniqueId().toString());
                row.executeUpdate();
            }
        }

        StandIn.server.dispatchCommand(alice, "friends");
        assertEquals("Friends", StandIn.title(alice));
        int toggle = StandIn.find(alice, "Online Notifications");
        assertTrue(StandIn.slot(alice, toggle).contains("Enabled"));
        // Passing true makes this a left click. Reading the same slot again shows the setting
        // flipped, and the restart below checks that the new value was stored.
        StandIn.server.click(alice, toggle, true);
        assertTrue(StandIn.slot(alice, toggle).contains("Disabled"));

        FriendAPI api = FriendAPI.getInstance();
        assertEquals(2, api.getOnlineUsers().size());
        // The name is given in upper case, so the lookup by name must ignore case.
        assertEquals(alice.getUniqueId(), api.findUser("ALICE").get().getUUID());
        assertEquals("alice", api.findUser(alice.getUniqueId()).get().getName());
        // After bob quits, only alice may remain, as a one-element list.
        StandIn.server.quit("bob");
        assertEquals(List.of(alice.getUniqueId()), api.getOnlineUsers().stream().map(User::getUUID).toList());

        // The UUID is read before the restart so the reloaded user can be fetched from the new
        // plug-in's user manager.
        UUID uuid = alice.getUniqueId();
        StandIn.restart();
        User restarted = StandIn.plugin.getUserManager().getUser(uuid);
        assertFalse(restarted.isNotifyOnline());
        assertTrue(restarted.getRequestList().getReceivedList().isEmpty() && restarted.getMailbox().getReceivedMails().isEmpty());
        StandIn.stop();
    }
}
