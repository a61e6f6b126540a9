/*
 * Keeps every known friend-system user in a concurrent map keyed by UUID and loads it from the
 * database when constructed. Loading joins each user's rows from four tables, then attaches every
 * stored friend request and mail to both its sender and its target. The constructor first wires
 * UserImpl's static fields, because building a new UserImpl calls back into insert, which writes
 * the new player's rows and caches it. requestUserData serves later logins from the cache, then
 * from the database, and creates the user as a last resort. The lookup methods only read the map.
 */
package dev.bralatix.hyronicfriends.data.user;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.bralatix.hyronicfriends.BralatixFriends;
import dev.bralatix.hyronicfriends.api.mail.Mail;
import dev.bralatix.hyronicfriends.api.request.Request;
import dev.bralatix.hyronicfriends.api.user.User;
import dev.bralatix.hyronicfriends.configs.Setting;
import dev.bralatix.hyronicfriends.data.mail.MailImpl;
import dev.bralatix.hyronicfriends.data.request.FriendRequestImpl;
import dev.bralatix.hyronicfriends.database.SqlDatabase;
import dev.bralatix.hyronicfriends.utils.Utils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public final class UserManager {

    private final BralatixFriends instance;
    private final SqlDatabase db;
    private final Logger logger;
    private final Setting setting;
    /**
     * Concurrent, so it can be read and written from callbacks off the main thread.
     */
    private final Map<UUID, User> users;

    public UserManager(BralatixFriends instance) {
        // Must run before load(), which may build new UserImpl objects that use instance and call
        // manager.insert.
        UserImpl.instance = instance;
        UserImpl.manager = this;
        this.instance = instance;
        this.db = instance.getDatabase();
        this.logger = instance.getLogger();
        this.setting = this.instance.getSetting();
        this.users = new ConcurrentHashMap<>();

        // The order matters. Requests and mail resolve both ends with getUser, so users must be
        // loaded first. A row naming an unloaded UUID is skipped there and stays in its table.
        this.load();
        this.loadRequests();
        this.loadMailbox();
    }

    // Load all user
    private void load() {
        // The comma join with equality conditions only returns users that have a row in all four
        // tables; a user missing any one of them is not loaded here.
        String query = "SELECT u.*, f.friends, b.players, uc.is_online, uc.last_online, uc.server FROM `{prefix}users` AS u, `{prefix}friendlist` AS f, `{prefix}blockedlist` AS b, `{prefix}usercache` AS uc WHERE u.uuid=f.uuid AND u.uuid=b.uuid AND u.uuid=uc.uuid";
        // Swaps the prefix placeholder, matched with the pattern from Utils.getRegex, for the
        // configured table prefix.
        query = query.replaceAll(Utils.getRegex("prefix"), this.setting.getDBPrefix());
        try (Connection connection = db.getConnection(); Statement statement = connection.createStatement()) {
            ResultSet rs = statement.executeQuery(query);
            while (rs.next()) {
                UUID uuid = UUID.fromString(rs.getString("uuid"));
                String name = rs.getString("player_name");
                String texture = rs.getString("texture");
                String server = rs.getString("server");
                boolean canRequest = rs.getBoolean("can_request");
                boolean notifyOnline = rs.getBoolean("notify_online");
                boolean isOnline = rs.getBoolean("is_online");
                long lastSentMessage = rs.getLong("last_sent_message");
                long lastSentMail = rs.getLong("last_sent_mail");
                long lastTeleport = rs.getLong("last_teleport");
                long lastOnline = rs.getLong("last_online");
                // A null column or a value that is not a JSON array or object throws an unchecked
                // exception, which the SQLException handler does not catch.
                JsonArray players = new JsonParser().parse(rs.getString("players")).getAsJsonArray();
                JsonObject friends = new JsonParser().parse(rs.getString("friends")).getAsJsonObject();

                users.put(uuid, new UserImpl(uuid, name, texture, server, isOnline, lastOnline, canRequest, notifyOnline, lastSentMessage, lastSentMail, lastTeleport, players, friends));
            }
            rs.close();

            // Online players without stored data are created here; their constructor inserts them
            // into the map, so no put is needed.
            Bukkit.getServer().getOnlinePlayers().forEach(p -> {
                UUID uuid = p.getUniqueId();
                if (!users.containsKey(uuid)) {
                    new UserImpl(uuid);
                }
            });
        } catch (SQLException e) {
            logger.log(Level.SEVERE, "Failed to load the user data! Please contact the author for help!", e);
        } finally {
            logger.info("Successfully loaded all player data.");
        }
    }

    // Load all requests
    private void loadRequests() {
        try (Connection connection = this.db.getConnection(); Statement statement = connection.createStatement()) {
            ResultSet rs = statement.executeQuery("SELECT * FROM `" + this.setting.getDBPrefix() + "requests`");

            while (rs.next()) {
                // getUser returns null for unknown UUIDs, so a row whose ends are not both in the map
                // is skipped.
                User sender = getUser(UUID.fromString(rs.getString("sender")));
                User target = getUser(UUID.fromString(rs.getString("target")));
                if (sender == null || target == null) continue;
                // valueOf throws IllegalArgumentException for a status name the enum lacks, which
                // ends the loop uncaught.
                Request.Status status = Request.Status.valueOf(rs.getString("status"));
                long timestamp = rs.getLong("timestamp");

                // The same request object goes into both users' lists, so both ends refer to one
                // instance.
                FriendRequestImpl request = new FriendRequestImpl(sender.getUUID(), target.getUUID(), status, timestamp);
                sender.getRequestList().addSentRequest(request);
                target.getRequestList().addReceivedRequest(request);
            }
        } catch (SQLException e) {
            logger.log(Level.SEVERE, "Failed to load request list! Please contact the author for help!", e);
        }
    }

    // Load all mails
    private void loadMailbox() {
        try (Connection connection = this.db.getConnection(); Statement statement = connection.createStatement()) {
            ResultSet rs = statement.executeQuery("SELECT * FROM `" + this.setting.getDBPrefix() + "mailbox`");

            while (rs.next()) {
                // The same rule as for requests: a mail is skipped unless both of its ends are
                // already loaded.
                User sender = getUser(UUID.fromString(rs.getString("sender")));
                User target = getUser(UUID.fromString(rs.getString("target")));
                if (sender == null || target == null) continue;
                String content = rs.getString("content");
                Mail.Status status = Mail.Status.valueOf(rs.getString("status"));
                long timestamp = rs.getLong("timestamp");
                String items = rs.getString("items");

                // One MailImpl is shared by the sender's sent mail and the target's received mail.
                MailImpl mail = new MailImpl(sender.getUUID(), target.getUUID(), content, status, timestamp, items);
                sender.getMailbox().addSentMail(mail);
                target.getMailbox().addReceiveMail(mail);
            }
            rs.close();
        } catch (SQLException e) {
            logger.log(Level.SEVERE, "Failed to load mailbox! Please contact the author for help!", e);
        }
    }

    // Load a user data from the database, or create it if it does not exist yet
    public User requestUserData(UUID uuid) {
        // A cached user returns at once, with no query.
        if (this.users.containsKey(uuid)) return this.users.get(uuid);

        // Same join as load(), narrowed to one UUID, with the prefix replaced afterwards.
        String query = "SELECT u.*, f.friends, b.players, uc.is_online, uc.last_online, uc.server FROM `{prefix}users` AS u, `{prefix}friendlist` AS f, `{prefix}blockedlist` AS b, `{prefix}usercache` AS uc WHERE u.uuid=f.uuid AND u.uuid=b.uuid AND u.uuid=uc.uuid AND u.uuid='";
        query += uuid + "'";
        query = query.replaceAll(Utils.getRegex("prefix"), this.setting.getDBPrefix());

        try (Connection connection = this.db.getConnection(); Statement statement = connection.createStatement()) {
            ResultSet rs = statement.executeQuery(query);

            if (rs.next()) {
                String name = rs.getString("player_name");
                String texture = rs.getString("texture");
                String server = rs.getString("server");
                boolean canRequest = rs.getBoolean("can_request");
                boolean notifyOnline = rs.getBoolean("notify_online");
                boolean isOnline = rs.getBoolean("is_online");
                long lastSentMessage = rs.getLong("last_sent_message");
                long lastSentMail = rs.getLong("last_sent_mail");
                long lastTeleport = rs.getLong("last_teleport");
                long lastOnline = rs.getLong("last_online");
                JsonArray players = new JsonParser().parse(rs.getString("players")).getAsJsonArray();
                JsonObject friends = new JsonParser().parse(rs.getString("friends")).getAsJsonObject();

                UserImpl user = new UserImpl(uuid, name, texture, server, isOnline, lastOnline, canRequest, notifyOnline, lastSentMessage, lastSentMail, lastTeleport, players, friends);
                this.users.put(uuid, user);
                rs.close();
                return user;
            } else {
                // No joined row: a new UserImpl is created, inserting itself. This also happens
                // when the users row exists but one of the other three rows is missing.
                return new UserImpl(uuid);
            }
        } catch (SQLException e) {
            logger.log(Level.SEVERE, "Failed to request the user data for " + uuid + "! Please contact the author for help!", e);
        } catch (NullPointerException e) {
            logger.log(Level.SEVERE, "Failed to request the user data for " + uuid + "! Please contact the author for help!", e);
        }
        return null;
    }

    // Insert a user to the database
    void insert(User user) {
        // The users row is written at once through a prepared statement; the other three inserts
        // are queued on the plain statement and run as one batch.
        try (Connection connection = this.db.getConnection(); Statement statement = connection.createStatement()) {
            String sql = "INSERT INTO `{prefix}users`(`uuid`, `player_name`, `texture`) VALUES (?, ?, ?)";
            sql = sql.replaceAll(Utils.getRegex("prefix"), this.setting.getDBPrefix());
            try (PreparedStatement userStatement = connection.prepareStatement(sql)) {
                userStatement.setString(1, user.getUUID().toString());
                userStatement.setString(2, user.getName());
                userStatement.setString(3, user.getTexture());
                userStatement.executeUpdate();
            }

            // The usercache row holds only the UUID; its other columns take the table's defaults.
            sql = "INSERT INTO `{prefix}usercache`(`uuid`) VALUES ('{uuid}')";
            sql = sql.replaceAll(Utils.getRegex("prefix"), this.setting.getDBPrefix());
            sql = sql.replaceAll(Utils.getRegex("uuid"), user.getUUID().toString());
            statement.addBatch(sql);

            // New users start with an empty JSON array of blocked players and an empty JSON object
            // of friends, the shapes load() parses.
            sql = "INSERT INTO `{prefix}blockedlist`(`uuid`, `players`) VALUES ('{uuid}', '[]')";
            sql = sql.replaceAll(Utils.getRegex("prefix"), this.setting.getDBPrefix());
            sql = sql.replaceAll(Utils.getRegex("uuid"), user.getUUID().toString());
            statement.addBatch(sql);

            sql = "INSERT INTO `{prefix}friendlist`(`uuid`, `friends`) VALUES ('{uuid}', '{}')";
            sql = sql.replaceAll(Utils.getRegex("prefix"), this.setting.getDBPrefix());
            sql = sql.replaceAll(Utils.getRegex("uuid"), user.getUUID().toString());
            statement.addBatch(sql);

            statement.executeBatch();
        } catch (SQLException e) {
            this.instance.getLogger().log(Level.SEVERE, "Failed to create data for the player: " + user.getUUID() + " (" + user.getName() + "). Please contact the author for help!", e);
        } finally {
            // In the finally block, so the user is cached even when the inserts fail, and
            // requestUserData will not retry the database for it.
            this.users.put(user.getUUID(), user);
        }
    }

    public Collection<User> getAllUsers() {
        // Returns the map's live values view, which reflects later inserts rather than a snapshot.
        return this.users.values();
    }

    public Optional<User> findUser(UUID uuid) {
        return Optional.ofNullable(this.users.get(uuid));
    }

    public Optional<User> findUser(OfflinePlayer player) {
        return Optional.ofNullable(this.users.get(player.getUniqueId()));
    }

    public Optional<User> findUser(String name) {
        // Scans every cached user and compares names case-insensitively. It returns the first
        // match in the map's iteration order, and users without a name match "Unknown".
        return this.users.values().stream().filter(user -> user.getName().equalsIgnoreCase(name)).findFirst();
    }

    /**
     * Returns null for an unknown UUID, unlike findUser, which wraps the result in an Optional.
     */
    public User getUser(UUID uuid) {
        return this.users.get(uuid);
    }

    public User getUser(OfflinePlayer player) {
        return this.users.get(player.getUniqueId());
    }

}
