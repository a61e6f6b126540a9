/* Stand-in of the Bukkit server API, written for this project's tests and console: not the real server. */
package org.bukkit.event;

/**
 * Marks a class whose @EventHandler methods receive events.
 */
public interface Listener {
}
