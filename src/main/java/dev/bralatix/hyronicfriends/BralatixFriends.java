/*
 * Sets up and tears down the plug-in. onEnable copies any missing default files, reads config.yml
 * into a Setting and messages.yml into Message, notes the two hooks, opens the chosen database and
 * creates its tables. It then builds the message service when BungeeCord is on and the user
 * manager, and registers the listeners and the /friends command. The steps depend on each other,
 * so their order matters. Other classes reach these objects through the static instance and its
 * getters, and onDisable saves every loaded user and then closes the database.
 */
package dev.bralatix.hyronicfriends;

import dev.bralatix.hyronicfriends.api.user.User;
import dev.bralatix.hyronicfriends.command.FriendsCommand;
import dev.bralatix.hyronicfriends.configs.Message;
import dev.bralatix.hyronicfriends.configs.Setting;
import dev.bralatix.hyronicfriends.data.user.UserManager;
import dev.bralatix.hyronicfriends.database.SqlConfiguration;
import dev.bralatix.hyronicfriends.database.SqlDatabase;
import dev.bralatix.hyronicfriends.database.mariadb.MariaDbConfiguration;
import dev.bralatix.hyronicfriends.database.mariadb.MariaDbDatabase;
import dev.bralatix.hyronicfriends.database.mysql.MysqlConfiguration;
import dev.bralatix.hyronicfriends.database.mysql.MysqlDatabase;
import dev.bralatix.hyronicfriends.database.sqlite.SqliteDatabase;
import dev.bralatix.hyronicfriends.gui.listener.InventoryClickListener;
import dev.bralatix.hyronicfriends.listener.PlayerListener;
import dev.bralatix.hyronicfriends.message.MessageService;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plug-in entry point. It loads the configuration files, opens the database and builds the shared
 * services that the rest of the plug-in reaches through getInstance().
 */
public final class BralatixFriends extends JavaPlugin {

    /**
     * Default files bundled in the jar, including the GUI layouts under gui/; each is copied to
     * the data folder only when missing, so edited copies are kept.
     */
    private static final String[] RESOURCES = {"config.yml", "messages.yml", "gui/main.yml", "gui/friend_list.yml",
            "gui/friend_settings.yml", "gui/blocked_list.yml", "gui/mail_details.yml", "gui/mailbox.yml", "gui/friend_request.yml"};

    /**
     * Null until onEnable runs; there is no other place that sets it.
     */
    private static BralatixFriends instance;

    private Setting setting;
    private SqlDatabase database;
    private UserManager userManager;
    private MessageService messageService;
    /**
     * Both hooks are fixed at enable time and never refreshed afterwards.
     */
    private boolean hookedBungeeCord;
    private boolean hookedPAPI;

    public static BralatixFriends getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        // Set first: the API interfaces copy the instance the first time they are used.
        instance = this;

        // Checking existence first means saveResource runs only for absent files, so it never
        // meets a file the server owner already has.
        for (String path : RESOURCES) {
            if (!new File(getDataFolder(), path).exists()) saveResource(path, false);
        }
        // Read after the copy loop, so on a fresh install the freshly copied default file is
        // loaded.
        this.setting = new Setting(YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml")));
        Message.load(YamlConfiguration.loadConfiguration(new File(getDataFolder(), "messages.yml")));

        this.hookedBungeeCord = this.setting.isBungeeCord();
        // Checked once, at the moment this plug-in enables; if PlaceholderAPI enables later, the
        // flag stays false.
        this.hookedPAPI = Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI");

        // The database must exist before the user manager, which loads every user from it.
        this.database = openDatabase();
        // A failure here is only logged, and enabling carries on with the opened database.
        createTables();
        // Built before the users, whose texture lookups may already broadcast through it.
        if (this.hookedBungeeCord) this.messageService = new MessageService(this);
        this.userManager = new UserManager(this);

        // Listeners and the command are registered last, once every service they use exists.
        Bukkit.getPluginManager().registerEvents(new PlayerListener(), this);
        Bukkit.getPluginManager().registerEvents(new InventoryClickListener(), this);
        // getCommand gives null when plugin.yml does not declare "friends".
        getCommand("friends").setExecutor(new FriendsCommand());
    }

    @Override
    public void onDisable() {
        // Either may be missing when enabling failed part way.
        if (this.userManager != null) this.userManager.getAllUsers().forEach(User::save);
        // The database closes after the loop above, so it is still open while users are saved.
        if (this.database != null) this.database.close();
    }

    /**
     * Opens the database named in config.yml. The pool values are set before the database object
     * is built, because its constructor creates the pool. SQLite keeps the default pool values.
     */
    private SqlDatabase openDatabase() {
        Setting s = this.setting;
        // The match ignores case. "MariaDB" makes mysql false but passes the second test, while
        // "postgres" fails both and opens SQLite.
        boolean mysql = s.getDBType().equalsIgnoreCase("mysql");
        if (!mysql && !s.getDBType().equalsIgnoreCase("mariadb")) return new SqliteDatabase(getDataFolder(), s.getDBFileName());

        // Only the MySQL configuration takes the reconnect and certificate flags; MariaDB gets SSL
        // alone.
        SqlConfiguration config = mysql
                ? new MysqlConfiguration(s.getDBHost(), s.getDBPort(), s.getDBName(), s.getDBUser(), s.getDBPassword(), s.isDBSsl(), s.isDBReconnect(), s.isDBVerify())
                : new MariaDbConfiguration(s.getDBHost(), s.getDBPort(), s.getDBName(), s.getDBUser(), s.getDBPassword(), s.isDBSsl());
        config.setMaxPoolSize(s.getDBMaxPoolSize());
        config.setMinimumIdle(s.getDBMinimumIdle());
        config.setConnectionTimeout(s.getDBConnectionTimeout());
        config.setMaxLifetime(s.getDBMaxLifetime());
        // The same mysql flag picks the database class, so it always matches the configuration
        // type built above.
        return mysql ? new MysqlDatabase(config) : new MariaDbDatabase(config);
    }

    /**
     * Creates the missing tables. The statements run unchanged on SQLite, MySQL and MariaDB.
     */
    private void createTables() {
        // Holds the opening backtick and the prefix; each statement adds the table name and the
        // closing backtick, so prefix "hf_" gives `hf_users`.
        String create = "CREATE TABLE IF NOT EXISTS `" + this.setting.getDBPrefix();
        // try-with-resources closes the statement and then the connection, also when a statement
        // throws.
        try (Connection connection = this.database.getConnection(); Statement statement = connection.createStatement()) {
            // Times are stored as BIGINT and default to 0; the uuid text form is 36 characters,
            // hence VARCHAR(36).
            statement.execute(create + "users` (`uuid` VARCHAR(36) PRIMARY KEY, `player_name` VARCHAR(36), `texture` TEXT, "
                    + "`can_request` BOOLEAN DEFAULT TRUE, `notify_online` BOOLEAN DEFAULT TRUE, `last_sent_message` BIGINT DEFAULT 0, "
                    + "`last_sent_mail` BIGINT DEFAULT 0, `last_teleport` BIGINT DEFAULT 0)");
            statement.execute(create + "usercache` (`uuid` VARCHAR(36) PRIMARY KEY, `is_online` BOOLEAN DEFAULT FALSE, "
                    + "`last_online` BIGINT DEFAULT 0, `server` VARCHAR(64) DEFAULT '')");
            // Each user's blocked and friend lists are kept as one TEXT column per user.
            statement.execute(create + "blockedlist` (`uuid` VARCHAR(36) PRIMARY KEY, `players` TEXT)");
            statement.execute(create + "friendlist` (`uuid` VARCHAR(36) PRIMARY KEY, `friends` TEXT)");
            // The requests and mailbox tables have no key. MailImpl finds a mailbox row by sender,
            // target and timestamp instead.
            statement.execute(create + "requests` (`sender` VARCHAR(36), `target` VARCHAR(36), `status` VARCHAR(16), `timestamp` BIGINT)");
            statement.execute(create + "mailbox` (`sender` VARCHAR(36), `target` VARCHAR(36), `content` TEXT, `status` VARCHAR(16), "
                    + "`timestamp` BIGINT, `items` LONGTEXT)");
        } catch (SQLException e) {
            // The first failing statement skips the ones after it.
            getLogger().log(Level.SEVERE, "Failed to create the database tables!", e);
        }
    }

    public Setting getSetting() {
        return this.setting;
    }

    public SqlDatabase getDatabase() {
        return this.database;
    }

    /**
     * Null until onEnable has built it, and also when enabling stopped early.
     */
    public UserManager getUserManager() {
        return this.userManager;
    }

    /**
     * Null unless the BungeeCord hook is on.
     */
    public MessageService getMessageService() {
        return this.messageService;
    }

    public boolean isHookedBungeeCord() {
        return this.hookedBungeeCord;
    }

    public boolean isHookedPAPI() {
        return this.hookedPAPI;
    }

}
