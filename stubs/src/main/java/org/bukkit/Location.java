/* Stand-in of the Bukkit server API, written for this project's tests and console: not the real server. */
package org.bukkit;

import java.util.Objects;

/**
 * A point in a world, named by the world's name.
 */
public final class Location {

    private final String world;
    private final double x, y, z;

    public Location(String world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public String getWorld() {
        return this.world;
    }

    public double getX() {
        return this.x;
    }

    public double getY() {
        return this.y;
    }

    public double getZ() {
        return this.z;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Location l && l.world.equals(this.world) && l.x == this.x && l.y == this.y && l.z == this.z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.world, this.x, this.y, this.z);
    }

    @Override
    public String toString() {
        return this.world + " " + this.x + "," + this.y + "," + this.z;
    }
}
