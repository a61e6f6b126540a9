package dev.bralatix.hyronicfriends.api.events;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Base of the plug-in's events. It holds the handler list Bukkit needs, so other plug-ins'
 * listeners receive every event built on it.
 */
public abstract class BaseEvent extends Event {

    private static final HandlerList HANDLERS = new HandlerList();

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    /**
     * Looked up by Bukkit through reflection when a listener is registered.
     */
    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

}
