/*
 * Holds one player's friend-system state: privacy flags, cooldown timestamps, online status,
 * server name, and the request list, mailbox, blocked list and friend list it owns. UserManager
 * builds loaded players through the package-private constructor and first-seen players through the
 * public one. The public constructor looks up the player's skin, stores it in the database, and
 * registers the user through manager.insert. Both static fields are set by UserManager's
 * constructor, so no UserImpl may be built before a UserManager exists. save() writes the mutable
 * fields and both lists back to their tables over one connection.
 */
package dev.bralatix.hyronicfriends.data.user;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.bralatix.hyronicfriends.BralatixFriends;
import dev.bralatix.hyronicfriends.api.blocked.BlockedList;
import dev.bralatix.hyronicfriends.api.friend.FriendList;
import dev.bralatix.hyronicfriends.api.mail.Mailbox;
import dev.bralatix.hyronicfriends.api.request.RequestList;
import dev.bralatix.hyronicfriends.api.user.User;
import dev.bralatix.hyronicfriends.data.blocked.BlockedListImpl;
import dev.bralatix.hyronicfriends.data.friend.FriendListImpl;
import dev.bralatix.hyronicfriends.data.mail.MailboxImpl;
import dev.bralatix.hyronicfriends.data.request.FriendRequestImpl;
import dev.bralatix.hyronicfriends.data.request.FriendRequestListImpl;
import dev.bralatix.hyronicfriends.fetcher.UUIDFetcher;
import dev.bralatix.hyronicfriends.message.Action;
import dev.bralatix.hyronicfriends.web.SimpleWeb;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Base64;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public final class UserImpl implements User {

    /**
     * Shared by every instance and assigned in UserManager's constructor; null until then, so any
     * constructor or method call before that fails.
     */
    static BralatixFriends instance;
    static UserManager manager;

    private final UUID uuid;
    private final String playerName;
    private boolean canRequest;
    private boolean notifyOnline;
    /**
     * texture holds a Base64-encoded JSON skin payload; server holds the raw server name, which
     * getServer passes through the settings lookup.
     */
    private String texture, server;

    /**
     * Cooldown and last-seen timestamps; new users start at 0. lastOnline is only read under the
     * BungeeCord hook; otherwise Bukkit's last-played time is used.
     */
    private long lastSentMessage, lastSentMail, lastTeleport, lastOnline;
    private final RequestList requestList;
    private final Mailbox mailbox;
    private final BlockedList blockedList;
    private final FriendList friendList;
    /**
     * Not written by save(), so it is lost when the user is reloaded; null until setRecentSender
     * is called.
     */
    private UUID recentSender;
    /**
     * Only consulted by isOnline() under the BungeeCord hook, where it carries the proxy-wide
     * status.
     */
    private boolean online;

    /**
     * Used for rows already in the database: it neither fetches a skin nor inserts rows. players
     * seeds the blocked list and friends seeds the friend list.
     */
    UserImpl(UUID uuid, String playerName, String texture, String server, boolean online, long lastOnline, boolean canRequest, boolean notifyOnline, long lastSentMessage, long lastSentMail, long lastTeleport, JsonArray players, JsonObject friends) {
        this.uuid = uuid;
        this.playerName = playerName;
        this.texture = texture;
        this.server = server;
        this.online = online;
        this.lastOnline = lastOnline;
        this.canRequest = canRequest;
        this.notifyOnline = notifyOnline;
        this.lastSentMessage = lastSentMessage;
        this.lastSentMail = lastSentMail;
        this.lastTeleport = lastTeleport;

        // Starts empty; UserManager.loadRequests fills it after all users are loaded.
        this.requestList = new FriendRequestListImpl();
        this.mailbox = new MailboxImpl(this);
        this.blockedList = new BlockedListImpl(this, players);
        this.friendList = new FriendListImpl(this, friends);
    }

    /**
     * Builds a user with defaults (requests allowed, online notices on, empty lists, zero
     * cooldowns). The name comes from Bukkit and may be null, which getName maps to "Unknown".
     */
    public UserImpl(UUID uuid) {
        this.uuid = uuid;
        this.playerName = Bukkit.getOfflinePlayer(uuid).getName();
        this.texture = "";
        this.server = "";
        this.canRequest = true;
        this.notifyOnline = true;
        this.lastOnline = 0;

        this.requestList = new FriendRequestListImpl();
        this.mailbox = new MailboxImpl(this);
        this.blockedList = new BlockedListImpl(this, new JsonArray());
        this.friendList = new FriendListImpl(this, new JsonObject());

        // The callback gets the UUID resolved from the name and returns without change when it is
        // null, so texture stays empty.
        UUIDFetcher.getUUID(this.playerName, fetchedUuid -> {
            if (fetchedUuid == null) return;
            try {
                String response = SimpleWeb.get("https://sessionserver.mojang.com/session/minecraft/profile/" + fetchedUuid);
                if (response == null) return;
                // Only the first entry of the profile's properties array is read; its value is
                // Base64-encoded JSON.
                JsonArray array = new JsonParser().parse(response).getAsJsonObject().getAsJsonArray("properties");
                String value = array.get(0).getAsJsonObject().get("value").getAsString();

                // Decodes the property and keeps just textures.SKIN.url, dropping every other
                // field of the payload.
                value = new JsonParser().parse(new String(Base64.getDecoder().decode(value))).getAsJsonObject().getAsJsonObject("textures").getAsJsonObject("SKIN").get("url").getAsString();
                // Rebuilds a minimal payload: a URL U becomes {"textures":{"SKIN":{"url":"U"}}},
                // which is Base64-encoded and stored in that form.
                value = "{\"textures\":{\"SKIN\":{\"url\":\"" + value + "\"}}}";
                value = new String(Base64.getEncoder().encode(value.getBytes()));
                // The in-memory texture changes before the database write, so it keeps the new
                // value even if the update below fails.
                this.texture = value;

                // Updates only an existing users row; the row is created by manager.insert at the
                // end of this constructor.
                String query = "UPDATE `" + instance.getSetting().getDBPrefix() + "users` SET `texture`=? WHERE `uuid`=?";
                try (Connection connection = instance.getDatabase().getConnection(); PreparedStatement statement = connection.prepareStatement(query)) {
                    statement.setString(1, value);
                    statement.setString(2, this.uuid.toString());

                    // Other servers are told to load the texture only when a row actually changed.
                    if (statement.executeUpdate() > 0) {
                        statement.close();
                        if (instance.isHookedBungeeCord())
                            instance.getMessageService().sendAction(this.uuid, Action.ActionType.LOAD_TEXTURE, value);
                    }
                } catch (SQLException e) {
                    instance.getLogger().log(Level.SEVERE, "Failed to update the texture of " + this.playerName + "!", e);
                }
            } catch (IllegalStateException e) {
                instance.getLogger().log(Level.SEVERE, "Invalid json format! Please contact the author for help!", e);
            } catch (IOException e) {
                instance.getLogger().log(Level.SEVERE, "An error has occurred! Please contact the author for help!", e);
            }
        });

        // insert writes the rows and caches this user in the manager's map, even when the database
        // writes fail.
        manager.insert(this);
    }

    @Override
    public boolean isOnline() {
        // With the proxy hook the status set through setOnline covers the whole network; without
        // it only this server's Bukkit view counts.
        return instance.isHookedBungeeCord() ? this.online : Bukkit.getOfflinePlayer(this.uuid).isOnline();
    }

    @Override
    public void setOnline(boolean online) {
        this.online = online;
    }

    @Override
    public void setServer(String serverName) {
        this.server = serverName;
    }

    @Override
    public String getServer() {
        // The stored raw name is looked up in the settings, with itself passed as the second
        // argument; setServer stores names unchanged.
        return instance.getSetting().getServerName(this.server, this.server);
    }

    @Override
    public long getLastOnline() {
        return instance.isHookedBungeeCord() ? lastOnline : Bukkit.getOfflinePlayer(this.uuid).getLastPlayed();
    }

    @Override
    public void setLastOnline(long time) {
        this.lastOnline = time;
    }

    @Override
    public OfflinePlayer getOfflinePlayer() {
        return Bukkit.getOfflinePlayer(this.uuid);
    }

    @Override
    public Player getPlayer() {
        return Bukkit.getPlayer(this.uuid);
    }

    @Override
    public UUID getUUID() {
        return this.uuid;
    }

    @Override
    public String getName() {
        return this.playerName == null ? "Unknown" : this.playerName;
    }

    @Override
    public String getTexture() {
        return this.texture;
    }

    @Override
    public void setTexture(String texture) {
        this.texture = texture;
    }

    @Override
    public RequestList getRequestList() {
        return this.requestList;
    }

    @Override
    public void sendRequest(UUID target) {
        // Stamped with the current time; adding it to either user's request list is left to
        // send().
        new FriendRequestImpl(getUUID(), target, System.currentTimeMillis()).send();
    }

    @Override
    public boolean canRequest() {
        return this.canRequest;
    }

    @Override
    public void setCanRequest(boolean canRequest) {
        this.canRequest = canRequest;
    }

    @Override
    public boolean isNotifyOnline() {
        return notifyOnline;
    }

    @Override
    public void setNotifyOnline(boolean notifyOnline) {
        this.notifyOnline = notifyOnline;
    }

    @Override
    public long getLastSentMessage() {
        return this.lastSentMessage;
    }

    @Override
    public void updateLastSentMessage(long lastSentMessage) {
        this.lastSentMessage = lastSentMessage;
    }

    @Override
    public UUID getRecentSender() {
        return this.recentSender;
    }

    @Override
    public void setRecentSender(UUID recentSender) {
        this.recentSender = recentSender;
    }

    @Override
    public long getLastSentMail() {
        return this.lastSentMail;
    }

    @Override
    public void updateLastSentMail(long lastSentMail) {
        this.lastSentMail = lastSentMail;
    }

    @Override
    public long getLastTeleport() {
        return this.lastTeleport;
    }

    @Override
    public void updateLastTeleport(long lastTeleport) {
        this.lastTeleport = lastTeleport;
    }

    @Override
    public Mailbox getMailbox() {
        return this.mailbox;
    }

    @Override
    public BlockedList getBlockedList() {
        return this.blockedList;
    }

    @Override
    public FriendList getFriendList() {
        return this.friendList;
    }

    /**
     * Writes settings, cooldowns and the blocked and friend lists, and under the BungeeCord hook
     * the usercache. The texture is not written here.
     */
    @Override
    public void save() {
        // All four updates share this connection, and each has its own catch, so one failing
        // update does not skip the others. The outer catch covers getting and closing the
        // connection.
        try (Connection connection = instance.getDatabase().getConnection()) {
            try (PreparedStatement statement = connection.prepareStatement("UPDATE `" + instance.getSetting().getDBPrefix() + "users` " + "SET `can_request`=?, `notify_online`=?, `last_sent_message`=?, `last_sent_mail`=?, `last_teleport`=? WHERE `uuid`=?")) {
                statement.setBoolean(1, this.canRequest);
                statement.setBoolean(2, this.notifyOnline);
                statement.setLong(3, this.lastSentMessage);
                statement.setLong(4, this.lastSentMail);
                statement.setLong(5, this.lastTeleport);
                statement.setString(6, this.uuid.toString());
                statement.executeUpdate();
            } catch (SQLException e) {
                instance.getLogger().log(Level.SEVERE, "Failed to update the user data for '" + playerName + "'. Please contact the author for help!", e);
            }

            if (instance.isHookedBungeeCord()) {
                try (PreparedStatement statement = connection.prepareStatement("UPDATE `" + instance.getSetting().getDBPrefix() + "usercache` SET `is_online`=?, `last_online`=?, `server`=? WHERE `uuid`=?")) {
                    // Goes through isOnline(), which under this hook returns the online field.
                    statement.setBoolean(1, isOnline());
                    statement.setLong(2, lastOnline);
                    statement.setString(3, server);
                    statement.setString(4, uuid.toString());
                    statement.executeUpdate();
                } catch (SQLException e) {
                    instance.getLogger().log(Level.SEVERE, "Failed to update the usercache for '" + playerName + "'. Please contact the author for help!", e);
                }
            }

            try (PreparedStatement statement = connection.prepareStatement("UPDATE `" + instance.getSetting().getDBPrefix() + "blockedlist` SET `players`=? WHERE `uuid`=?")) {
                // The blocked list is stored as a JSON array string, matching what UserManager
                // parses back with getAsJsonArray.
                statement.setString(1, this.blockedList.getAsJsonArray().toString());
                statement.setString(2, this.uuid.toString());
                statement.executeUpdate();
            } catch (SQLException e) {
                instance.getLogger().log(Level.SEVERE, "Failed to update the blocking list of '" + playerName + "'. Please contact the author for help!", e);
            }

            try (PreparedStatement statement = connection.prepareStatement("UPDATE `" + instance.getSetting().getDBPrefix() + "friendlist` SET `friends`=? WHERE `uuid`=?")) {
                // The friend list is stored as a JSON object string, matching UserManager's
                // getAsJsonObject on load.
                statement.setString(1, this.friendList.getAsJsonObject().toString());
                statement.setString(2, this.uuid.toString());
                statement.executeUpdate();
            } catch (SQLException e) {
                instance.getLogger().log(Level.SEVERE, "Failed to update the friend list of '" + this.playerName + "'. Please contact the author for help!", e);
            }
        } catch (SQLException e) {
            instance.getLogger().log(Level.SEVERE, "Failed to save data for " + this.playerName + ". Please contact the author for help!", e);
        }
    }

    @Override
    public String toString() {
        // Uses getName() so a missing name prints as "Unknown".
        return UserImpl.class.getSimpleName() + "["
                + "uuid=" + this.uuid + ','
                + "name=" + getName() + ','
                + "texture=" + this.texture + ']';
    }

}
