package dev.bralatix.hyronicfriends;

import dev.bralatix.hyronicfriends.api.user.User;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Test helper: the plug-in enabled in the stand-in server, in a new folder. The API interfaces keep
 * the first plug-in instance of a JVM, so each test class starts one (Surefire forks per class).
 */
public final class StandIn {

    public static Server server;
    public static BralatixFriends plugin;
    private static File folder;

    private StandIn() { }

    /**
     * Starts with config.yml changed by pairs of (text, replacement).
     */
    public static BralatixFriends start(String... replacements) throws Exception {
        folder = Files.createTempDirectory("hyronicfriends").toFile();
        File config = new File(folder, "plugins/HyronicFriends/config.yml");
        config.getParentFile().mkdirs();
        try (InputStream in = StandIn.class.getClassLoader().getResourceAsStream("config.yml")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            for (int i = 0; i < replacements.length; i += 2) text = text.replace(replacements[i], replacements[i + 1]);
            Files.writeString(config.toPath(), text);
        }
        return restart();
    }

    /**
     * Stops the server, if one runs, and starts a new one in the same folder.
     */
    public static BralatixFriends restart() throws Exception {
        if (server != null) server.stop();
        server = new Server(folder);
        plugin = (BralatixFriends) server.enablePlugin();
        return plugin;
    }

    public static Player join(String name) {
        return server.join(name);
    }

    public static User user(Player player) {
        return plugin.getUserManager().getUser(player.getUniqueId());
    }

    public static void stop() throws IOException {
        server.stop();
        server = null;
    }

    /**
     * The display name and lore of the item at a slot of the player's open menu, colours stripped.
     */
    public static String slot(Player player, int slot) {
        ItemStack item = player.getOpenInventory().getItem(slot);
        if (item == null) return null;
        List<String> lore = item.getItemMeta().getLore();
        return ChatColor.stripColor(item.getItemMeta().getDisplayName() + (lore == null ? "" : " | " + String.join(" | ", lore)));
    }

    /**
     * The slot of the first item in the open menu whose name contains the text, or -1.
     */
    public static int find(Player player, String name) {
        for (int i = 0; i < player.getOpenInventory().getSize(); i++) {
            String text = slot(player, i);
            if (text != null && text.split(" \\| ")[0].contains(name)) return i;
        }
        return -1;
    }

    public static String title(Player player) {
        return ChatColor.stripColor(player.getOpenInventory().getTitle());
    }
}
