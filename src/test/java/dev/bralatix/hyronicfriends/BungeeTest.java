/*
 * Checks the BungeeCord side of the plugin. A menu click's change leaves in the Forward format.
 * Incoming actions update the loaded user and his friend entries, while foreign, malformed or
 * unmatched ones change nothing. Joining and quitting set online state, server and last-online
 * time on the User and in hf_usercache. receive builds messages in the form the proxy delivers
 * them and dispatches them through the messenger. Both tests share the single start run before
 * them.
 */
package dev.bralatix.hyronicfriends;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;

import dev.bralatix.hyronicfriends.api.friend.Friend;
import dev.bralatix.hyronicfriends.api.user.User;
import dev.bralatix.hyronicfriends.message.Action;
import dev.bralatix.hyronicfriends.message.Action.ActionType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Actions sent to and taken from the BungeeCord network; online state and server per user.
 */
class BungeeTest {

    private static final Gson GSON = new Gson();

    @BeforeAll
    static void start() throws Exception {
        // Both tests need the BungeeCord paths active after this start: forwarded messages, a
        // server name and the online state.
        StandIn.start("Enabled: false", "Enabled: true");
    }

    @Test
    void actionsSentAndApplied() throws Exception {
        Player alice = StandIn.join("alice"), bob = StandIn.join("bob");
        User user = StandIn.user(alice);
        UUID friendId = bob.getUniqueId();
        user.getFriendList().addFriend(friendId);
        StandIn.server.dispatchCommand(alice, "friends");
        // A left click on slot 20 of the menu opened by the friends command is expected to turn
        // canRequest off and to forward that change.
        StandIn.server.click(alice, 20, true);
        assertFalse(user.canRequest());
        List<byte[]> sent = Bukkit.getMessenger().getSentMessages();
        // The newest sent message is the one this click produced.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(sent.get(sent.size() - 1)));
        assertEquals(List.of("Forward", "ALL", "HyronicFriends"), List.of(in.readUTF(), in.readUTF(), in.readUTF()));
        // readShort matches the writeShort in sendAction; below 32768 bytes the signed read gives
        // the same length.
        Action action = GSON.fromJson(new String(in.readNBytes(in.readShort()), StandardCharsets.UTF_8), Action.class);
        assertEquals(List.of(alice.getUniqueId(), ActionType.UPDATE_USER_CAN_REQUEST, "false"),
                List.of(action.getUUID(), action.getType(), action.getValue()));

        // Arrives through bob's connection but names alice's UUID, so her user takes the change
        // and canRequest returns to true.
        receive(bob, "HyronicFriends", user.getUUID(), ActionType.UPDATE_USER_CAN_REQUEST, "true");
        assertTrue(user.canRequest());
        // The "Other" subchannel is dropped, so canRequest is still true at the next check.
        receive(bob, "Other", user.getUUID(), ActionType.UPDATE_USER_CAN_REQUEST, "false");
        receive(bob, "HyronicFriends", user.getUUID(), ActionType.LOAD_TEXTURE, "skin");
        assertEquals(List.of(true, "skin"), List.of(user.canRequest(), user.getTexture()));
        Friend friend = user.getFriendList().findFriend(friendId).get();
        // Only the teleport flag changes; message and mail keep their true values. The next two
        // messages turn mail and then message off, one each.
        receive(bob, "HyronicFriends", user.getUUID(), ActionType.UPDATE_FS_CAN_TELEPORT, friendId + ":false");
        assertEquals(List.of(true, true, false), List.of(friend.canMessage(), friend.canMail(), friend.canTeleport()));
        receive(bob, "HyronicFriends", user.getUUID(), ActionType.UPDATE_FS_CAN_MAIL, friendId + ":false");
        assertEquals(List.of(true, false, false), List.of(friend.canMessage(), friend.canMail(), friend.canTeleport()));
        receive(bob, "HyronicFriends", user.getUUID(), ActionType.UPDATE_FS_CAN_MESSAGE, friendId + ":false");
        assertFalse(friend.canMessage());
        // The next four messages must change nothing. They carry an unknown friend, a value
        // without a colon, an unknown user, and bytes cut short: the UTF length 14 is followed by
        // two bytes.
        receive(bob, "HyronicFriends", user.getUUID(), ActionType.UPDATE_FS_CAN_MESSAGE, UUID.randomUUID() + ":true");
        receive(bob, "HyronicFriends", user.getUUID(), ActionType.UPDATE_FS_CAN_MESSAGE, "nonsense");
        receive(bob, "HyronicFriends", UUID.randomUUID(), ActionType.LOAD_TEXTURE, "other");
        Bukkit.getMessenger().dispatchIncomingMessage(bob, "BungeeCord", new byte[]{0, 14, 'H', 'y'});
        assertFalse(friend.canMessage());
        assertEquals("skin", user.getTexture());
    }

    @Test
    void onlineStateAndServerPerUser() throws Exception {
        Player carol = StandIn.join("carol");
        User user = StandIn.user(carol);
        assertEquals(List.of(true, "Lobby"), List.of(user.isOnline(), user.getServer()));
        // Taken before the quit, so the stored quit time must be at or after it.
        long before = System.currentTimeMillis();
        StandIn.server.quit("carol");
        assertFalse(user.isOnline());
        assertTrue(user.getLastOnline() >= before);
        try (Connection connection = StandIn.plugin.getDatabase().getConnection();
             ResultSet rs = connection.createStatement().executeQuery("SELECT * FROM hf_usercache WHERE uuid='" + user.getUUID() + "'")) {
            assertTrue(rs.next());
            // The User reports "Lobby" while the row's server column is compared as "lobby".
            assertEquals(List.of(false, "lobby", true), List.of(rs.getBoolean("is_online"), rs.getString("server"), rs.getLong("last_online") >= before));
        }
    }

    /**
     * Builds a message as the proxy hands it on after a Forward: subchannel, length and JSON
     * payload, without the Forward and ALL header.
     */
    private static void receive(Player via, String subchannel, UUID uuid, ActionType type, String value) throws Exception {
        byte[] payload = GSON.toJson(new Action(uuid, type, value)).getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF(subchannel);
        out.writeShort(payload.length);
        out.write(payload);
        Bukkit.getMessenger().dispatchIncomingMessage(via, "BungeeCord", bytes.toByteArray());
    }
}
