/* Stand-in of the Bukkit server API, written for this project's tests and console: not the real server. */
package org.bukkit.inventory;

/**
 * What owns an inventory, such as a menu.
 */
public interface InventoryHolder {

    Inventory getInventory();
}
