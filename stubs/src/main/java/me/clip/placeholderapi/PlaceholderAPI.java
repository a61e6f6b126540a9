/* Stand-in of PlaceholderAPI, written for this project's tests and console: not the real plug-in. */
package me.clip.placeholderapi;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

/**
 * Fills %player_name%, %player_uuid% and %server_online% in a text.
 */
public final class PlaceholderAPI {

    private PlaceholderAPI() { }

    public static String setPlaceholders(OfflinePlayer player, String text) {
        if (text == null) return null;
        return text.replace("%player_name%", player == null || player.getName() == null ? "" : player.getName())
                .replace("%player_uuid%", player == null ? "" : player.getUniqueId().toString())
                .replace("%server_online%", Integer.toString(Bukkit.getOnlinePlayers().size()));
    }
}
