/* Stand-in of the Bukkit server API, written for this project's tests and console: not the real server. */
package org.bukkit.inventory;

import java.io.Serializable;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * A stack of one material with its meta.
 */
public class ItemStack implements Serializable, Cloneable {

    private final Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return this.type;
    }

    public int getAmount() {
        return this.amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public boolean hasItemMeta() {
        return this.meta != null;
    }

    /**
     * @return a copy of the meta, a new one when none is set.
     */
    public ItemMeta getItemMeta() {
        if (this.meta != null) return this.meta.clone();
        return this.type == Material.PLAYER_HEAD ? new SkullMeta() : new ItemMeta();
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? null : meta.clone();
        return true;
    }

    public boolean isSimilar(ItemStack other) {
        return other != null && other.type == this.type && Objects.equals(other.getItemMeta(), getItemMeta());
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(this.type, this.amount);
        copy.setItemMeta(this.meta);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack other && other.amount == this.amount && isSimilar(other);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.type, this.amount);
    }

    @Override
    public String toString() {
        return this.type + " x" + this.amount;
    }
}
