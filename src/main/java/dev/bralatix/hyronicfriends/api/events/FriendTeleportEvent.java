/*
 * Event holding the two users in a friend teleport plus a cancel flag, which listeners set through
 * setCancelled and which isCancelled reports back; both users are fixed at construction.
 */
package dev.bralatix.hyronicfriends.api.events;

import dev.bralatix.hyronicfriends.api.user.User;

import org.bukkit.event.Cancellable;

public final class FriendTeleportEvent extends BaseEvent implements Cancellable {

    private final User user;
    private final User target;
    private boolean cancelled;

    public FriendTeleportEvent(final User user, final User target)  {
        this.user = user;
        this.target = target;
        // Starts as false, so the event is uncancelled until some listener calls
        // setCancelled(true).
        cancelled = false;
    }

    /**
     * @return User who requests to teleport
     */
    public User getUser() {
        return user;
    }

    /**
     * @return User who should teleport
     */
    public User getTarget() {
        return target;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(final boolean b) {
        cancelled = b;
    }
}
