/* Stand-in of the Bukkit server API, written for this project's tests and console: not the real server. */
package org.bukkit.command;

public class Command {

    private final String name;

    public Command(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
