/* Stand-in of the Bukkit server API, written for this project's tests and console: not the real server. */
package org.bukkit.event;

public interface Cancellable {

    boolean isCancelled();

    void setCancelled(boolean cancel);
}
