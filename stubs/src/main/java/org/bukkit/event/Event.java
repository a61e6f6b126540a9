/* Stand-in of the Bukkit server API, written for this project's tests and console: not the real server. */
package org.bukkit.event;

/**
 * Something that happened, handed to listeners by the plugin manager.
 */
public abstract class Event {

    public abstract HandlerList getHandlers();

    public String getEventName() {
        return getClass().getSimpleName();
    }
}
