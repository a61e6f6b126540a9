/* Stand-in of the Bukkit server API, written for this project's tests and console: not the real server. */
package org.bukkit.profile;

import java.io.Serializable;
import java.util.UUID;

/**
 * A player's identity and textures, as a head shows them.
 */
public class PlayerProfile implements Serializable {

    private final UUID uuid;
    private final String name;
    private PlayerTextures textures = new PlayerTextures();

    public PlayerProfile(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    public UUID getUniqueId() {
        return this.uuid;
    }

    public String getName() {
        return this.name;
    }

    public PlayerTextures getTextures() {
        return this.textures;
    }

    public void setTextures(PlayerTextures textures) {
        this.textures = textures;
    }
}
