/* Stand-in of the Bukkit server API, written for this project's tests and console: not the real server. */
package org.bukkit.inventory;

/**
 * Numbered slots of item stacks, with the holder and title it was made with.
 */
public class Inventory {

    private final InventoryHolder holder;
    private final String title;
    private final ItemStack[] items;

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.title = title;
        this.items = new ItemStack[size];
    }

    public int getSize() {
        return this.items.length;
    }

    public ItemStack getItem(int slot) {
        return this.items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        this.items[slot] = item;
    }

    public InventoryHolder getHolder() {
        return this.holder;
    }

    /**
     * Stand-in only: the title given at creation.
     */
    public String getTitle() {
        return this.title;
    }

    public ItemStack[] getContents() {
        return this.items.clone();
    }

    public void clear() {
        java.util.Arrays.fill(this.items, null);
    }
}
