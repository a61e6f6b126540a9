/* Stand-in of the Bukkit server API, written for this project's tests and console: not the real server. */
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

public interface Plugin {

    String getName();

    Logger getLogger();

    File getDataFolder();
}
