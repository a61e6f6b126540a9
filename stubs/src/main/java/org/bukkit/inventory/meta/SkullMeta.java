/* Stand-in of the Bukkit server API, written for this project's tests and console: not the real server. */
package org.bukkit.inventory.meta;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.profile.PlayerProfile;

/**
 * A player head's meta: its owner, or a profile that carries the skin.
 */
public class SkullMeta extends ItemMeta {

    private UUID owner;
    private PlayerProfile profile;

    public boolean setOwningPlayer(OfflinePlayer player) {
        this.owner = player == null ? null : player.getUniqueId();
        return true;
    }

    public OfflinePlayer getOwningPlayer() {
        return this.owner == null ? null : Bukkit.getOfflinePlayer(this.owner);
    }

    public void setOwnerProfile(PlayerProfile profile) {
        this.profile = profile;
        this.owner = profile == null ? null : profile.getUniqueId();
    }

    public PlayerProfile getOwnerProfile() {
        return this.profile;
    }

    @Override
    public SkullMeta clone() {
        return (SkullMeta) super.clone();
    }
}
