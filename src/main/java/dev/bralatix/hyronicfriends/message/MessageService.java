/*
 * Carries per-user setting changes between servers over the BungeeCord plugin channel. sendAction
 * turns an Action into JSON and wraps it in a Forward request to ALL servers under the
 * HyronicFriends subchannel. It sends this through an online player. The proxy delivers
 * subchannel, length and payload, which onPluginMessageReceived reads back. apply then writes the
 * value onto the loaded User or onto one of his Friend entries. The constructor registers both
 * directions, so an instance must exist before anything is sent or received.
 */
package dev.bralatix.hyronicfriends.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import dev.bralatix.hyronicfriends.BralatixFriends;
import dev.bralatix.hyronicfriends.api.friend.Friend;
import dev.bralatix.hyronicfriends.api.user.User;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;

/**
 * Sends user changes to every other server through BungeeCord's "Forward" message and applies the
 * changes that arrive from them. The action travels as JSON.
 */
public final class MessageService implements PluginMessageListener {

    private static final String CHANNEL = "BungeeCord";
    private static final String SUBCHANNEL = "HyronicFriends";

    private final BralatixFriends instance;
    private final Gson gson = new Gson();

    public MessageService(BralatixFriends instance) {
        this.instance = instance;
        Bukkit.getMessenger().registerOutgoingPluginChannel(instance, CHANNEL);
        Bukkit.getMessenger().registerIncomingPluginChannel(instance, CHANNEL, this);
    }

    /**
     * Forwards the action to all servers. A plugin message needs a player to carry it, so nothing
     * is sent while nobody is online here.
     */
    public void sendAction(UUID uuid, Action.ActionType type, String value) {
        Iterator<? extends Player> players = Bukkit.getOnlinePlayers().iterator();
        if (!players.hasNext()) return;

        byte[] payload = this.gson.toJson(new Action(uuid, type, value)).getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeUTF("Forward");
            out.writeUTF("ALL");
            out.writeUTF(SUBCHANNEL);
            // The receiving side reads this length back with readUnsignedShort, which spans 0 to
            // 65535 bytes.
            out.writeShort(payload.length);
            out.write(payload);
        } catch (IOException e) {
            this.instance.getLogger().log(Level.SEVERE, "Failed to write the action " + type + "!", e);
            return;
        }
        // Any online player can carry the message; the iterator's first one is used.
        players.next().sendPluginMessage(this.instance, CHANNEL, bytes.toByteArray());
    }

    /**
     * Reads a forwarded message (subchannel, length, payload) and applies its action to the local
     * user. Actions for users not loaded here are ignored.
     */
    @Override
    public void onPluginMessageReceived(String channel, Player player, byte[] message) {
        if (!CHANNEL.equals(channel)) return;
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(message))) {
            // Other subchannels sharing the BungeeCord channel stop here and change nothing.
            if (!SUBCHANNEL.equals(in.readUTF())) return;
            byte[] payload = new byte[in.readUnsignedShort()];
            in.readFully(payload);
            apply(this.gson.fromJson(new String(payload, StandardCharsets.UTF_8), Action.class));
        } catch (IOException | JsonParseException | IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            this.instance.getLogger().log(Level.WARNING, "Received an invalid action message!", e);
        }
    }

    private void apply(Action action) {
        User user = this.instance.getUserManager().getUser(action.getUUID());
        if (user == null) return;

        switch (action.getType()) {
            case LOAD_TEXTURE -> user.setTexture(action.getValue());
            // Boolean.parseBoolean gives true only for "true" in any case; every other value
            // becomes false.
            case UPDATE_USER_CAN_REQUEST -> user.setCanRequest(Boolean.parseBoolean(action.getValue()));
            default -> {
                // "<friend uuid>:<true|false>"
                String[] parts = action.getValue().split(":");
                // A UUID string holds hyphens but no colon, so "uuid:false" splits into exactly
                // the uuid and "false".
                boolean flag = Boolean.parseBoolean(parts[1]);
                Friend friend = user.getFriendList().findFriend(UUID.fromString(parts[0])).orElse(null);
                // A friend UUID the user has no entry for is ignored.
                if (friend == null) return;
                switch (action.getType()) {
                    case UPDATE_FS_CAN_MESSAGE -> friend.setCanMessage(flag);
                    case UPDATE_FS_CAN_TELEPORT -> friend.setCanTeleport(flag);
                    // Only UPDATE_FS_CAN_MAIL reaches this default, as the outer default covers
                    // the three UPDATE_FS_* types.
                    default -> friend.setCanMail(flag);
                }
            }
        }
    }

}
