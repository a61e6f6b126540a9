/* Stand-in of the Bukkit server API, written for this project's tests and console: not the real server. */
package org.bukkit.event;

/**
 * Each event type's handler list; the stand-in's plugin manager finds handlers by parameter type.
 */
public class HandlerList {
}
