/* Stand-in of the Bukkit server API, written for this project's tests and console: not the real server. */
package org.bukkit.inventory.meta;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Display name, lore and custom model data of an item.
 */
public class ItemMeta implements Serializable, Cloneable {

    private String displayName;
    private List<String> lore;
    private Integer customModelData;

    public String getDisplayName() {
        return this.displayName;
    }

    public void setDisplayName(String name) {
        this.displayName = name;
    }

    public boolean hasDisplayName() {
        return this.displayName != null;
    }

    public List<String> getLore() {
        return this.lore == null ? null : new ArrayList<>(this.lore);
    }

    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    /**
     * An empty list still counts as lore in this stub, while Bukkit stores lore set to an empty
     * list as no lore.
     */
    public boolean hasLore() {
        return this.lore != null;
    }

    public void setCustomModelData(Integer data) {
        this.customModelData = data;
    }

    public boolean hasCustomModelData() {
        return this.customModelData != null;
    }

    public int getCustomModelData() {
        return this.customModelData;
    }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.setLore(this.lore);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && Objects.equals(((ItemMeta) o).displayName, this.displayName)
                && Objects.equals(((ItemMeta) o).lore, this.lore) && Objects.equals(((ItemMeta) o).customModelData, this.customModelData);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.displayName, this.lore, this.customModelData);
    }
}
