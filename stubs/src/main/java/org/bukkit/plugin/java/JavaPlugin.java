/* Stand-in of the Bukkit server API, written for this project's tests and console: not the real server. */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.ConsoleHandler;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * A plug-in: its data folder, its own resources, its logger and the commands of its plugin.yml.
 */
public abstract class JavaPlugin implements Plugin {

    private Server server;
    private File dataFolder;
    private Logger logger;
    private String name;
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();

    /**
     * Called by the stand-in server before the plug-in is enabled.
     */
    public final void init(Server server, File dataFolder, YamlConfiguration description) {
        this.server = server;
        this.dataFolder = dataFolder;
        this.name = description.getString("name");
        this.logger = Logger.getLogger(this.name);
        // The logger prints to the console itself, not through the server logger as Bukkit's
        // plug-in logger does.
        this.logger.setUseParentHandlers(false);
        if (this.logger.getHandlers().length > 0) this.logger.removeHandler(this.logger.getHandlers()[0]);
        ConsoleHandler handler = new ConsoleHandler();
        handler.setFormatter(new Formatter() {
            @Override
            public String format(LogRecord r) {
                String text = "[" + r.getLevel() + "] [" + r.getLoggerName() + "] " + formatMessage(r) + System.lineSeparator();
                return r.getThrown() == null ? text : text + r.getThrown() + System.lineSeparator();
            }
        });
        this.logger.addHandler(handler);
        if (description.isConfigurationSection("commands")) {
            description.getConfigurationSection("commands").getKeys(false).forEach(c -> this.commands.put(c, new PluginCommand(c)));
        }
    }

    public void onEnable() { }

    public void onDisable() { }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public Logger getLogger() {
        return this.logger;
    }

    @Override
    public File getDataFolder() {
        return this.dataFolder;
    }

    public Server getServer() {
        return this.server;
    }

    /**
     * Keys are kept as plugin.yml spells them but looked up in lower case, and unlike Bukkit,
     * aliases are not found.
     */
    public PluginCommand getCommand(String name) {
        return this.commands.get(name.toLowerCase());
    }

    public InputStream getResource(String path) {
        return getClass().getClassLoader().getResourceAsStream(path);
    }

    /**
     * Copies one of the plug-in's resources into its data folder.
     */
    public void saveResource(String path, boolean replace) {
        File target = new File(this.dataFolder, path);
        // An existing file is skipped silently here, where Bukkit logs a warning.
        if (target.exists() && !replace) return;
        try (InputStream in = getResource(path)) {
            if (in == null) throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
            target.getParentFile().mkdirs();
            Files.copy(in, target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalStateException("Could not save " + path, e);
        }
    }
}
