/*
 * Holds every config.yml value in final fields, filled by the constructor, with a built-in default
 * for each missing key. Database values feed BralatixFriends when it opens the pool and creates
 * tables, the BungeeCord values describe the network, and the rest tune friends, mail and
 * teleports. The object never changes once built, so new values need a new Setting.
 */
package dev.bralatix.hyronicfriends.configs;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;

/**
 * The values of config.yml, read once when the plug-in is enabled. Times given in seconds in the
 * file are returned in milliseconds.
 */
public final class Setting {

    /**
     * Database connection values, used only while the plug-in opens the database and creates its
     * tables.
     */
    private final String dbType, dbFileName, dbHost, dbName, dbUser, dbPassword, dbPrefix;
    private final int dbPort, dbMaxPoolSize, dbMinimumIdle, dbConnectionTimeout;
    private final long dbMaxLifetime;
    private final boolean dbSsl, dbReconnect, dbVerify;

    private final boolean bungeeCord;
    private final String currentServer;
    /**
     * Filled only in the constructor, keyed by the server name as written under
     * BungeeCord.ServerNames.
     */
    private final Map<String, String> serverNames = new HashMap<>();

    private final String dateFormat, contentColor;
    /**
     * Both already converted to milliseconds.
     */
    private final long teleportDelay, requestLifetime;
    private final int wrapContentLength, maxFriends, mailboxSize;

    /**
     * Each read falls back to the default given beside its key, so an empty file yields a working
     * SQLite setup.
     */
    public Setting(ConfigurationSection config) {
        this.dbType = config.getString("Database.Type", "SQLITE");
        this.dbFileName = config.getString("Database.FileName", "database");
        this.dbHost = config.getString("Database.Host", "127.0.0.1");
        this.dbPort = config.getInt("Database.Port", 3306);
        this.dbName = config.getString("Database.Database", "hyronicfriends");
        this.dbUser = config.getString("Database.User", "root");
        this.dbPassword = config.getString("Database.Password", "");
        this.dbSsl = config.getBoolean("Database.SSL", false);
        this.dbReconnect = config.getBoolean("Database.AutoReconnect", true);
        this.dbVerify = config.getBoolean("Database.VerifyServerCertificate", false);
        this.dbPrefix = config.getString("Database.Prefix", "hf_");
        this.dbMaxPoolSize = config.getInt("Database.Pool.MaxPoolSize", 10);
        this.dbMinimumIdle = config.getInt("Database.Pool.MinimumIdle", 10);
        this.dbConnectionTimeout = config.getInt("Database.Pool.ConnectionTimeout", 30000);
        // 1800000 ms is 30 minutes.
        this.dbMaxLifetime = config.getLong("Database.Pool.MaxLifetime", 1800000);

        this.bungeeCord = config.getBoolean("BungeeCord.Enabled", false);
        this.currentServer = config.getString("BungeeCord.CurrentServer", "");
        ConfigurationSection names = config.getConfigurationSection("BungeeCord.ServerNames");
        // getKeys(false) takes only the direct children, so nested sections under ServerNames are
        // not flattened.
        if (names != null) names.getKeys(false).forEach(key -> this.serverNames.put(key, names.getString(key)));

        this.dateFormat = config.getString("Settings.DateFormat", "dd/MM/yyyy HH:mm");
        // The file holds seconds, so the default 5 becomes 5000 ms.
        this.teleportDelay = config.getLong("Settings.TeleportDelay", 5) * 1000;
        this.wrapContentLength = config.getInt("Settings.WrapContentLength", 6);
        // Translated once here, so "&7" is stored as the section-sign colour code.
        this.contentColor = ChatColor.translateAlternateColorCodes('&', config.getString("Settings.ContentColor", "&7"));
        this.maxFriends = config.getInt("Settings.MaxFriends", 50);
        this.mailboxSize = config.getInt("Settings.MailboxSize", 27);
        // The default 86400 seconds, one day, becomes 86,400,000 ms.
        this.requestLifetime = config.getLong("Settings.RequestLifetime", 86400) * 1000;
    }

    /**
     * SQLITE, MYSQL or MARIADB; anything else opens SQLite.
     */
    public String getDBType() {
        // Returned as written; openDatabase compares it ignoring case.
        return this.dbType;
    }

    /**
     * SQLite file name without ".db".
     */
    public String getDBFileName() {
        return this.dbFileName;
    }

    public String getDBHost() {
        return this.dbHost;
    }

    public int getDBPort() {
        return this.dbPort;
    }

    public String getDBName() {
        return this.dbName;
    }

    public String getDBUser() {
        return this.dbUser;
    }

    public String getDBPassword() {
        return this.dbPassword;
    }

    public boolean isDBSsl() {
        return this.dbSsl;
    }

    public boolean isDBReconnect() {
        return this.dbReconnect;
    }

    public boolean isDBVerify() {
        return this.dbVerify;
    }

    public int getDBMaxPoolSize() {
        return this.dbMaxPoolSize;
    }

    public int getDBMinimumIdle() {
        return this.dbMinimumIdle;
    }

    /**
     * In milliseconds.
     */
    public int getDBConnectionTimeout() {
        return this.dbConnectionTimeout;
    }

    /**
     * In milliseconds.
     */
    public long getDBMaxLifetime() {
        return this.dbMaxLifetime;
    }

    /**
     * Put before every table name.
     */
    public String getDBPrefix() {
        return this.dbPrefix;
    }

    public boolean isBungeeCord() {
        return this.bungeeCord;
    }

    /**
     * This server's name in the BungeeCord network.
     */
    public String getCurrentServer() {
        return this.currentServer;
    }

    /**
     * The display name configured for a network server, or def when it has none.
     */
    public String getServerName(String server, String def) {
        // Unknown servers give def, for example the raw server name passed back by the caller.
        return this.serverNames.getOrDefault(server, def);
    }

    public String getDateFormat() {
        return this.dateFormat;
    }

    /**
     * Time between two teleports of a user, in milliseconds.
     */
    public long getTeleportDelay() {
        return this.teleportDelay;
    }

    /**
     * Words a line of mail content holds.
     */
    public int getWrapContentLength() {
        return this.wrapContentLength;
    }

    /**
     * Colour put before mail content, already translated.
     */
    public String getContentColor() {
        return this.contentColor;
    }

    /**
     * -1 means unlimited.
     */
    public int getMaxFriends() {
        // FriendListImpl.isMaxFriends treats any negative value as unlimited, not only -1.
        return this.maxFriends;
    }

    /**
     * Mails a mailbox holds.
     */
    public int getMailboxSize() {
        // MailImpl.send refuses a mail once the target's received count reaches this number.
        return this.mailboxSize;
    }

    /**
     * In milliseconds; zero or less means requests never expire.
     */
    public long getRequestLifetime() {
        return this.requestLifetime;
    }

}
