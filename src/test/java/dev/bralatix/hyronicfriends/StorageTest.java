/*
 * Checks that SQLite storage keeps a full set of player data across a restart and writes it to the
 * configured file name. Four players join. Alice turns off requests, befriends bob with two friend
 * flags off and blocks carol. Dave and carol send bob requests, and carol's is declined. Alice
 * mails bob an item stack, which bob reads. After the restart each value is read back through the
 * user manager, and after the stop the raw tables are queried directly.
 */
package dev.bralatix.hyronicfriends;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.bralatix.hyronicfriends.api.friend.Friend;
import dev.bralatix.hyronicfriends.api.mail.Mail;
import dev.bralatix.hyronicfriends.api.request.Request;
import dev.bralatix.hyronicfriends.api.user.User;
import dev.bralatix.hyronicfriends.data.mail.MailImpl;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/**
 * Storage on SQLite: settings, friends and their flags, a block, requests and a mail kept across a restart, in the named file.
 */
class StorageTest {

    @Test
    void sqliteKeepsDataAcrossRestart() throws Exception {
        // With these two strings passed, the data file must be friendsdata.db and no database.db
        // may exist, as the checks after the stop require.
        File folder = StandIn.start("FileName: \"database\"", "FileName: \"friendsdata\"").getDataFolder();
        User alice = StandIn.user(StandIn.join("alice")), bob = StandIn.user(StandIn.join("bob"));
        User carol = StandIn.user(StandIn.join("carol")), dave = StandIn.user(StandIn.join("dave"));
        UUID a = alice.getUUID(), b = bob.getUUID(), c = carol.getUUID(), d = dave.getUUID();

        alice.setCanRequest(false);
        alice.getFriendList().addFriend(b);
        Friend friend = alice.getFriendList().findFriend(b).get();
        friend.setCanMessage(false);
        friend.setCanTeleport(false);
        // Kept so the reloaded friendship can be compared with exactly the same timestamp.
        long since = friend.getTimestamp();
        alice.getBlockedList().block(c);
        dave.sendRequest(b);
        carol.sendRequest(b);
        bob.getRequestList().findReceived(c, false).get().decline();
        // send() must report success. The mail carries three diamonds, which are checked by type
        // and amount after the reload.
        assertTrue(new MailImpl(a, b, "hello there", List.of(new ItemStack(Material.DIAMOND, 3))).send());
        bob.getMailbox().getReceivedMails().get(0).markAsRead();

        StandIn.restart();
        alice = StandIn.plugin.getUserManager().getUser(a);
        bob = StandIn.plugin.getUserManager().getUser(b);
        assertFalse(alice.canRequest());
        assertTrue(bob.canRequest());
        friend = alice.getFriendList().findFriend(b).get();
        // canMail was never changed, so true is its default value. The timestamp must come back
        // from storage unchanged.
        assertEquals(List.of(false, true, false, since), List.of(friend.canMessage(), friend.canMail(), friend.canTeleport(), friend.getTimestamp()));
        // Only alice added bob, yet bob must list alice after the reload, so the friendship is
        // seen from both sides.
        assertTrue(bob.getFriendList().hasFriend(a));
        assertEquals(List.of(c), alice.getBlockedList().getList());
        // Order counts here: dave's request was sent first. Carol's declined request is kept with
        // its status rather than removed.
        assertEquals(List.of(d + " WAITING", c + " DECLINED"), bob.getRequestList().getReceivedList().stream()
                .map(r -> r.getSenderId() + " " + r.getStatus()).toList());
        Request sent = StandIn.plugin.getUserManager().getUser(d).getRequestList().getSentList().get(0);
        assertEquals(b, sent.getTargetId());
        Mail mail = bob.getMailbox().getReceivedMails().get(0);
        assertEquals(List.of(a, "hello there", Mail.Status.READ), List.of(mail.getSenderId(), mail.getContent(), mail.getStatus()));
        ItemStack item = mail.getAttachedItems().get(0);
        assertEquals(Material.DIAMOND + " 3", item.getType() + " " + item.getAmount());
        assertEquals(1, alice.getMailbox().getSentMails().size());
        StandIn.stop();

        // This runs after the stop, with the plug-in disabled, so the file is read straight
        // through the SQLite JDBC driver.
        assertFalse(new File(folder, "database.db").exists());
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + new File(folder, "friendsdata.db"));
             ResultSet rs = connection.createStatement().executeQuery("SELECT u.can_request, f.friends, b.players, "
                     + "(SELECT COUNT(*) FROM hf_requests), (SELECT COUNT(*) FROM hf_mailbox) FROM hf_users u, hf_friendlist f, "
                     + "hf_blockedlist b WHERE u.uuid='" + a + "' AND f.uuid=u.uuid AND b.uuid=u.uuid")) {
            assertTrue(rs.next());
            assertFalse(rs.getBoolean(1));
            assertTrue(rs.getString(2).contains(b.toString()));
            // The blocked list is stored in one column as a JSON array of UUID strings.
            assertEquals("[\"" + c + "\"]", rs.getString(3));
            // Both requests stay in the table, the declined one included, and the single mail is
            // one row.
            assertEquals(List.of(2, 1), List.of(rs.getInt(4), rs.getInt(5)));
        }
    }
}
