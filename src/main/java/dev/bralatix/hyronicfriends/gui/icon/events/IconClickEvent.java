package dev.bralatix.hyronicfriends.gui.icon.events;

import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * A click in an open menu, handed to the menu's and the clicked icon's handlers.
 */
public class IconClickEvent {

    private final InventoryClickEvent event;

    public IconClickEvent(InventoryClickEvent event) {
        this.event = event;
    }

    public boolean isLeftClick() {
        return this.event.isLeftClick();
    }

    /**
     * @return true when the clicked inventory is the menu itself (the top inventory).
     */
    public boolean isTopClick() {
        return this.event.getClickedInventory() != null && this.event.getClickedInventory() == this.event.getInventory();
    }

    public void setCancelled(boolean cancelled) {
        this.event.setCancelled(cancelled);
    }
}
