/* Stand-in of the Bukkit server API, written for this project's tests and console: not the real server. */
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * A player the stand-in server knows by UUID, online or not.
 */
public class OfflinePlayer {

    private final UUID uuid;
    private final String name;
    protected long lastPlayed;

    public OfflinePlayer(UUID uuid, String name, long lastPlayed) {
        this.uuid = uuid;
        this.name = name;
        this.lastPlayed = lastPlayed;
    }

    public UUID getUniqueId() {
        return this.uuid;
    }

    /**
     * @return the name, or null for a player this server has never seen.
     */
    public String getName() {
        return this.name;
    }

    public boolean isOnline() {
        return Bukkit.getPlayer(this.uuid) != null;
    }

    public long getLastPlayed() {
        return this.lastPlayed;
    }

    public Player getPlayer() {
        return Bukkit.getPlayer(this.uuid);
    }
}
