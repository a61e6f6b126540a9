package dev.bralatix.hyronicfriends.configs;

import dev.bralatix.hyronicfriends.api.user.User;
import dev.bralatix.hyronicfriends.utils.Utils;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

/**
 * Static access to messages.yml. Every text comes back with its '&' colour codes translated.
 */
public final class Message {

    private static ConfigurationSection messages;

    private Message() { }

    /**
     * Called once by the plug-in when it is enabled.
     */
    public static void load(ConfigurationSection config) {
        messages = config;
    }

    /**
     * @return the text at path, or "" when it is missing.
     */
    public static String getString(String path) {
        return ChatColor.translateAlternateColorCodes('&', messages.getString(path, ""));
    }

    /**
     * @return a new list of the lines at path, empty when it is missing.
     */
    public static List<String> getStringList(String path) {
        return messages.getStringList(path).stream().map(line -> ChatColor.translateAlternateColorCodes('&', line)).collect(Collectors.toList());
    }

    /**
     * Sends the line at path, with {player} filled in, when the user's player is on this server.
     */
    public static void tell(User user, String path, String player) {
        Player online = user.getPlayer();
        if (online != null) online.sendMessage(getString(path).replaceAll(Utils.getRegex("player"), player));
    }

}
