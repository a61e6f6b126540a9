/* Stand-in of the Bukkit server API, written for this project's tests and console: not the real server. */
package org.bukkit.profile;

import java.io.Serializable;
import java.net.URL;

/**
 * The skin of a profile.
 */
public class PlayerTextures implements Serializable {

    private URL skin;

    public void setSkin(URL skin) {
        this.skin = skin;
    }

    public URL getSkin() {
        return this.skin;
    }
}
