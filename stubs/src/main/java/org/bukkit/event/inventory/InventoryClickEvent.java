/* Stand-in of the Bukkit server API, written for this project's tests and console: not the real server. */
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * A left or right click on a slot of the view a player has open.
 */
public class InventoryClickEvent extends Event implements Cancellable {

    private static final HandlerList HANDLERS = new HandlerList();
    private final Player who;
    private final Inventory top, clicked;
    private final int slot, rawSlot;
    private final boolean left;
    private boolean cancelled;

    public InventoryClickEvent(Player who, Inventory top, Inventory clicked, int slot, int rawSlot, boolean left) {
        this.who = who;
        this.top = top;
        this.clicked = clicked;
        this.slot = slot;
        this.rawSlot = rawSlot;
        this.left = left;
    }

    public Player getWhoClicked() {
        return this.who;
    }

    public Inventory getInventory() {
        return this.top;
    }

    public Inventory getClickedInventory() {
        return this.clicked;
    }

    public int getSlot() {
        return this.slot;
    }

    public int getRawSlot() {
        return this.rawSlot;
    }

    public boolean isLeftClick() {
        return this.left;
    }

    /**
     * Every click that is not left counts as right in this stub, unlike Bukkit, where a click such
     * as middle or a number key is neither.
     */
    public boolean isRightClick() {
        return !this.left;
    }

    public ItemStack getCurrentItem() {
        return this.clicked == null ? null : this.clicked.getItem(this.slot);
    }

    @Override
    public boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }
}
