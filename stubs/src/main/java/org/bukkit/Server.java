/* Stand-in of the Bukkit server API, written for this project's tests and console: not the real server. */
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * A plain in-memory server: players known by name with offline-mode UUIDs (kept in players.txt of
 * its folder), the plug-in named by plugin.yml on the classpath, events, commands and inventories.
 */
public class Server {

    private final File folder;
    private final Map<UUID, OfflinePlayer> known = new LinkedHashMap<>();
    private final Map<UUID, Player> online = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Messenger messenger = new Messenger();
    private final Map<String, Boolean> permissionDefaults = new LinkedHashMap<>();
    private JavaPlugin plugin;

    public Server(File folder) throws IOException {
        this.folder = folder;
        Bukkit.setServer(this);
        File players = new File(folder, "players.txt");
        if (players.exists()) {
            for (String line : Files.readAllLines(players.toPath())) {
                String[] part = line.split(" ");
                this.known.put(UUID.fromString(part[0]), new OfflinePlayer(UUID.fromString(part[0]), part[1], Long.parseLong(part[2])));
            }
        }
    }

    /**
     * Loads and enables the plug-in that plugin.yml names; with the system property
     * standin.placeholderapi=true a plug-in named PlaceholderAPI is enabled first.
     */
    public JavaPlugin enablePlugin() throws ReflectiveOperationException {
        if (Boolean.getBoolean("standin.placeholderapi")) {
            JavaPlugin papi = new JavaPlugin() { };
            papi.init(this, new File(this.folder, "plugins/PlaceholderAPI"), YamlConfiguration.loadConfiguration(new java.io.StringReader("name: PlaceholderAPI")));
            this.pluginManager.enablePlugin(papi);
        }
        YamlConfiguration description = YamlConfiguration.loadConfiguration(new InputStreamReader(
                getClass().getClassLoader().getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8));
        // Permission nodes hold dots, so their entries are read from the section's map directly.
        if (description.get("permissions") instanceof Map<?, ?> permissions) {
            permissions.forEach((node, entry) -> {
                String def = entry instanceof Map<?, ?> m ? String.valueOf(m.get("default")) : "op";
                this.permissionDefaults.put(String.valueOf(node), def.equals("true") || def.equals("not op"));
            });
        }
        this.plugin = (JavaPlugin) Class.forName(description.getString("main")).getDeclaredConstructor().newInstance();
        this.plugin.init(this, new File(this.folder, "plugins/" + description.getString("name")), description);
        this.pluginManager.enablePlugin(this.plugin);
        return this.plugin;
    }

    /**
     * Disables the plug-in and writes the known players.
     */
    public void stop() throws IOException {
        new ArrayList<>(this.online.values()).forEach(p -> quit(p.getName()));
        if (this.plugin != null) this.pluginManager.disablePlugin(this.plugin);
        List<String> lines = new ArrayList<>();
        this.known.values().forEach(p -> lines.add(p.getUniqueId() + " " + p.getName() + " " + p.getLastPlayed()));
        this.folder.mkdirs();
        Files.write(new File(this.folder, "players.txt").toPath(), lines);
        this.scheduler.shutdown();
    }

    public static UUID offlineUUID(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public Player join(String name) {
        UUID uuid = offlineUUID(name);
        Player player = new Player(uuid, name, System.currentTimeMillis(), new Location("world", this.online.size() * 10, 64, 0));
        this.known.put(uuid, player);
        this.online.put(uuid, player);
        System.out.println(name + " joined the game");
        this.pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(String name) {
        Player player = this.online.get(offlineUUID(name));
        if (player == null) return;
        this.pluginManager.callEvent(new PlayerQuitEvent(player));
        this.online.remove(player.getUniqueId());
        this.known.put(player.getUniqueId(), new OfflinePlayer(player.getUniqueId(), name, System.currentTimeMillis()));
        System.out.println(name + " left the game");
    }

    /**
     * Runs a command line such as "friends" for the sender, through the executor that
     * plugin.yml's command of that name has.
     */
    public boolean dispatchCommand(Player sender, String line) {
        String[] words = line.trim().split("\\s+");
        PluginCommand command = this.plugin == null ? null : this.plugin.getCommand(words[0]);
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /**
     * A click on a raw slot of the open view: the top inventory's slots first, then the player's.
     * An uncancelled click takes the item out into the player's inventory.
     */
    public void click(Player player, int rawSlot, boolean left) {
        Inventory top = player.getOpenInventory();
        if (top == null) {
            System.out.println(player.getName() + " has no inventory open");
            return;
        }
        boolean inTop = rawSlot < top.getSize();
        Inventory clicked = inTop ? top : player.getInventory();
        int slot = inTop ? rawSlot : rawSlot - top.getSize();
        InventoryClickEvent event = new InventoryClickEvent(player, top, clicked, slot, rawSlot, left);
        this.pluginManager.callEvent(event);
        if (!event.isCancelled() && inTop && clicked.getItem(slot) != null) {
            player.getInventory().addItem(clicked.getItem(slot));
            clicked.setItem(slot, null);
        }
    }

    public boolean hasPermissionByDefault(String node) {
        return this.permissionDefaults.getOrDefault(node, false);
    }

    public Collection<Player> getOnlinePlayers() {
        // This returns a snapshot copy, which does not follow later joins and quits, unlike the
        // live view that real Bukkit returns.
        return new ArrayList<>(this.online.values());
    }

    public Player getPlayer(UUID uuid) {
        return this.online.get(uuid);
    }

    public Player getPlayerExact(String name) {
        // The match is case-sensitive here, because the UUID is made from the exact name; real
        // Bukkit matches the name ignoring case.
        return this.online.get(offlineUUID(name));
    }

    public OfflinePlayer getOfflinePlayer(UUID uuid) {
        return this.known.getOrDefault(uuid, new OfflinePlayer(uuid, null, 0));
    }

    public Inventory createInventory(InventoryHolder holder, int size, String title) {
        return new Inventory(holder, size, title);
    }

    public PlayerProfile createPlayerProfile(UUID uuid, String name) {
        return new PlayerProfile(uuid, name);
    }

    public PluginManager getPluginManager() {
        return this.pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return this.scheduler;
    }

    public Messenger getMessenger() {
        return this.messenger;
    }
}
