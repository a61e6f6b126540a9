/* Stand-in of the Bukkit server API, written for this project's tests and console: not the real server. */
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.entity.Player;

/**
 * A player's 36 slots; stacks hold up to 64.
 */
public class PlayerInventory extends Inventory {

    public PlayerInventory(Player owner) {
        super(null, 36, owner.getName());
    }

    /**
     * Fills similar stacks first, then empty slots.
     *
     * @return what did not fit, by argument index.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int amount = items[i].getAmount();
            for (int slot = 0; slot < getSize() && amount > 0; slot++) {
                ItemStack here = getItem(slot);
                if (here == null) {
                    here = items[i].clone();
                    here.setAmount(0);
                    setItem(slot, here);
                } else if (!here.isSimilar(items[i])) {
                    continue;
                }
                int moved = Math.min(amount, 64 - here.getAmount());
                here.setAmount(here.getAmount() + moved);
                amount -= moved;
            }
            if (amount > 0) {
                ItemStack rest = items[i].clone();
                rest.setAmount(amount);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }
}
