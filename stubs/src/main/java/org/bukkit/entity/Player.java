/* Stand-in of the Bukkit server API, written for this project's tests and console: not the real server. */
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;

/**
 * An online player: what he is told is printed as "[to NAME] text" and kept.
 */
public class Player extends OfflinePlayer implements CommandSender {

    private final PlayerInventory inventory = new PlayerInventory(this);
    private final List<String> messages = new ArrayList<>();
    private Location location;
    private Inventory openInventory;

    public Player(UUID uuid, String name, long lastPlayed, Location location) {
        super(uuid, name, lastPlayed);
        this.location = location;
    }

    @Override
    public void sendMessage(String message) {
        this.messages.add(ChatColor.stripColor(message));
        System.out.println("[to " + getName() + "] " + ChatColor.stripColor(message));
    }

    /**
     * Stand-in only: every message this player was sent, colours stripped.
     */
    public List<String> getMessages() {
        return this.messages;
    }

    @Override
    public boolean hasPermission(String node) {
        return Bukkit.getServer().hasPermissionByDefault(node);
    }

    public void openInventory(Inventory inventory) {
        this.openInventory = inventory;
        System.out.println("[" + getName() + " opened] " + ChatColor.stripColor(inventory.getTitle()));
    }

    public void closeInventory() {
        this.openInventory = null;
    }

    /**
     * Stand-in only: the top inventory of the open view, or null.
     */
    public Inventory getOpenInventory() {
        return this.openInventory;
    }

    public PlayerInventory getInventory() {
        return this.inventory;
    }

    public Location getLocation() {
        return this.location;
    }

    public boolean teleport(Location location) {
        this.location = location;
        System.out.println("[" + getName() + " teleported to " + location + "]");
        return true;
    }

    public boolean teleport(Player target) {
        return teleport(target.getLocation());
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        System.out.println("[sound for " + getName() + "] " + sound);
    }

    public void sendPluginMessage(Plugin source, String channel, byte[] message) {
        Bukkit.getMessenger().recordOutgoing(source, channel, message);
        System.out.println("[plugin message via " + getName() + " on " + channel + "] " + message.length + " bytes");
    }
}
