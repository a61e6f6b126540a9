package dev.bralatix.hyronicfriends.gui.listener;

import dev.bralatix.hyronicfriends.gui.abstraction.HFGui;
import dev.bralatix.hyronicfriends.gui.icon.Icon;
import dev.bralatix.hyronicfriends.gui.icon.events.IconClickEvent;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * Hands clicks in an open HFGui to the menu's handler, then to the clicked icon's handler.
 */
public class InventoryClickListener implements Listener {

    /**
     * The event is always cancelled in the end, so no item can be taken out of a menu.
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getInventory().getHolder() instanceof HFGui gui)) return;

        IconClickEvent iconEvent = new IconClickEvent(event);
        try {
            if (gui.getClickHandler() != null) gui.getClickHandler().accept(iconEvent);

            if (!iconEvent.isTopClick()) return;

            Icon icon = gui.getIcon(event.getRawSlot());
            if (icon != null && icon.getClickHandler() != null) icon.getClickHandler().accept(iconEvent);
        } finally {
            event.setCancelled(true);
        }
    }
}
