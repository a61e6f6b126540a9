package dev.bralatix.hyronicfriends.gui.icon;

import dev.bralatix.hyronicfriends.gui.icon.events.IconClickEvent;

import java.util.function.Consumer;

import org.bukkit.inventory.ItemStack;

/**
 * An item placed in one or more slots of a menu, with an optional click handler.
 */
public class Icon {

    private final ItemStack itemStack;
    private Consumer<IconClickEvent> clickHandler;
    private int[] slots = new int[0];

    /**
     * @param itemStack The item shown in every slot of this icon.
     */
    public Icon(ItemStack itemStack) {
        this.itemStack = itemStack;
    }

    /**
     * Sets what happens when this icon is clicked.
     *
     * @return this icon.
     */
    public Icon handleClick(Consumer<IconClickEvent> clickHandler) {
        this.clickHandler = clickHandler;
        return this;
    }

    /**
     * Sets the slots this icon is placed in.
     *
     * @return this icon.
     */
    public Icon setSlots(int... slots) {
        this.slots = slots;
        return this;
    }

    public ItemStack getItemStack() {
        return this.itemStack;
    }

    public int[] getSlots() {
        return this.slots;
    }

    /**
     * @return the click handler, or null when none was set.
     */
    public Consumer<IconClickEvent> getClickHandler() {
        return this.clickHandler;
    }
}
