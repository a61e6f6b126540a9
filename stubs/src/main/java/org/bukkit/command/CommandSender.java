/* Stand-in of the Bukkit server API, written for this project's tests and console: not the real server. */
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);

    boolean hasPermission(String node);

    String getName();
}
