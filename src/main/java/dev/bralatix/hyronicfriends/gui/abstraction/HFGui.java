package dev.bralatix.hyronicfriends.gui.abstraction;

import com.google.gson.JsonParser;

import dev.bralatix.hyronicfriends.BralatixFriends;
import dev.bralatix.hyronicfriends.api.user.User;
import dev.bralatix.hyronicfriends.configs.Message;
import dev.bralatix.hyronicfriends.gui.icon.Icon;
import dev.bralatix.hyronicfriends.gui.icon.events.IconClickEvent;
import dev.bralatix.hyronicfriends.utils.Utils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.profile.PlayerProfile;

/**
 * Base of every menu. The layout is read from gui/&lt;fileName&gt;.yml in the data folder, the
 * title and the item names and lores from messages.yml under GUI.&lt;fileName&gt;.
 */
public abstract class HFGui implements InventoryHolder {

    protected final BralatixFriends instance = BralatixFriends.getInstance();
    protected Player player;
    protected User user;
    protected String fileName;
    protected YamlConfiguration config;
    protected String title;
    /**
     * The inventory size (Settings.Size), passed to createInventory.
     */
    protected int rows;
    protected Inventory inv;
    protected int page;

    private final Map<Integer, Icon> icons = new HashMap<>();
    private Consumer<IconClickEvent> clickHandler;

    /**
     * With a null player only fileName and page are set; the sub-class stops there.
     *
     * @param fileName The name of the GUI file, without ".yml".
     * @param player   The viewer.
     * @param page     The page shown, or -1 for menus without pages.
     */
    protected HFGui(String fileName, Player player, int page) {
        this.fileName = fileName;
        this.page = page;

        if (player == null) return;

        this.player = player;
        this.user = this.instance.getUserManager().getUser(player);
        this.config = YamlConfiguration.loadConfiguration(new File(this.instance.getDataFolder(), "gui/" + fileName + ".yml"));
        this.title = Message.getString("GUI." + fileName + ".Title");
        this.rows = this.config.getInt("Settings.Size", 54);
    }

    /**
     * Rebuilds the menu after a change.
     */
    public abstract void refreshGui();

    public abstract void onPreviousPageClick(IconClickEvent event);

    public abstract void onNextPageClick(IconClickEvent event);

    @Override
    public Inventory getInventory() {
        return this.inv;
    }

    /**
     * Sets the handler run for every click while this menu is open, before any icon's handler.
     */
    public void handleClick(Consumer<IconClickEvent> clickHandler) {
        this.clickHandler = clickHandler;
    }

    /**
     * @return the menu's click handler, or null when none was set.
     */
    public Consumer<IconClickEvent> getClickHandler() {
        return this.clickHandler;
    }

    /**
     * @return the icon in the given slot of this menu, or null.
     */
    public Icon getIcon(int slot) {
        return this.icons.get(slot);
    }

    /**
     * @return the slots at path + ".Slots", or null when absent.
     */
    protected int[] getSlots(String path) {
        if (!this.config.contains(path + ".Slots")) return null;

        return this.config.getIntegerList(path + ".Slots").stream().mapToInt(Integer::intValue).toArray();
    }

    /**
     * Builds the item at path (Material, Amount) and hands its meta to the consumer.
     */
    protected ItemStack getItemStack(String path, Consumer<ItemMeta> consumer) {
        return this.getItemStack(path, null, consumer);
    }

    /**
     * Builds the item at path (Material, Amount); a player head shows the given user's skin. The
     * meta is handed to the consumer and then set back.
     */
    protected ItemStack getItemStack(String path, User user, Consumer<ItemMeta> consumer) {
        ItemStack item = new ItemStack(Material.valueOf(this.config.getString(path + ".Material").toUpperCase()),
                this.config.getInt(path + ".Amount", 1));
        ItemMeta meta = item.getItemMeta();

        if (user != null && meta instanceof SkullMeta skullMeta) this.setSkin(skullMeta, user);

        consumer.accept(meta);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Uses the stored texture (Base64 of {"textures":{"SKIN":{"url":"U"}}}), else the player.
     */
    private void setSkin(SkullMeta skullMeta, User user) {
        String texture = user.getTexture();

        if (texture == null || texture.isEmpty()) {
            skullMeta.setOwningPlayer(user.getOfflinePlayer());
            return;
        }

        String url = JsonParser.parseString(new String(Base64.getDecoder().decode(texture), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("textures").getAsJsonObject("SKIN").get("url").getAsString();
        PlayerProfile profile = Bukkit.createPlayerProfile(user.getUUID(), user.getName());

        try {
            profile.getTextures().setSkin(new URL(url));
        } catch (MalformedURLException e) {
            skullMeta.setOwningPlayer(user.getOfflinePlayer());
            return;
        }

        skullMeta.setOwnerProfile(profile);
    }

    /**
     * Puts the icon's item in each of its slots.
     */
    protected void addIcon(Icon icon) {
        for (int slot : icon.getSlots()) {
            this.inv.setItem(slot, icon.getItemStack());
            this.icons.put(slot, icon);
        }
    }

    /**
     * Adds the plain items of the DecorateItems section (Material, Amount, Slots, Name).
     */
    protected void addDecorateItems() {
        ConfigurationSection section = this.config.getConfigurationSection("DecorateItems");
        if (section == null) return;

        for (String key : section.getKeys(false)) {
            String path = "DecorateItems." + key;
            int[] slots = this.getSlots(path);
            if (slots == null) continue;

            this.addIcon(new Icon(this.getItemStack(path, meta -> {
                String name = this.config.getString(path + ".Name");
                if (name != null) meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
            })).setSlots(slots));
        }
    }

    /**
     * Plays Settings.Sound to the viewer, if set.
     */
    protected void playSoundIfPresent() {
        String sound = this.config.getString("Settings.Sound");
        if (sound == null || sound.isEmpty()) return;

        this.player.playSound(this.player.getLocation(), Sound.valueOf(sound.toUpperCase()), 1f, 1f);
    }

    protected boolean hasPermission(String node) {
        return this.player.hasPermission(node);
    }

    public void open() {
        this.player.openInventory(this.inv);
    }

    /**
     * Adds ControlItems.PreviousPage; a click calls onPreviousPageClick.
     */
    protected void addPreviousButton(int maxPages) {
        this.addPageButton("ControlItems.PreviousPage", maxPages, this::onPreviousPageClick);
    }

    /**
     * Adds ControlItems.NextPage; a click calls onNextPageClick.
     */
    protected void addNextButton(int maxPages) {
        this.addPageButton("ControlItems.NextPage", maxPages, this::onNextPageClick);
    }

    /**
     * Adds a page button, with {page} and {max_page} filled in its lore.
     */
    private void addPageButton(String path, int maxPages, Consumer<IconClickEvent> clickHandler) {
        int[] slots = this.getSlots(path);
        if (slots == null || slots.length < 1) return;

        this.addIcon(new Icon(this.getItemStack(path, meta -> this.setMeta(meta, path, line -> line
                .replaceAll(Utils.getRegex("page(s)?"), Integer.toString(this.page))
                .replaceAll(Utils.getRegex("max(\\_|\\-)?page(s)?"), Integer.toString(maxPages)))))
                .handleClick(clickHandler).setSlots(slots));
    }

    /**
     * Sets the name and lore at GUI.&lt;fileName&gt;.&lt;path&gt; of messages.yml (PlaceholderAPI first,
     * then the replacer) and the CustomModelData at path, when present.
     */
    protected void setMeta(ItemMeta meta, String path, UnaryOperator<String> replacer) {
        String name = Message.getString("GUI." + this.fileName + "." + path + ".Name");
        if (!name.isEmpty()) {
            meta.setDisplayName(replacer.apply(this.instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(this.player, name) : name));
        }

        List<String> lore = new ArrayList<>(Message.getStringList("GUI." + this.fileName + "." + path + ".Lore"));
        if (!lore.isEmpty()) {
            for (int i = 0; i < lore.size(); i++) {
                String line = this.instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(this.player, lore.get(i)) : lore.get(i);
                lore.set(i, replacer.apply(line));
            }
            meta.setLore(lore);
        }

        if (this.config.contains(path + ".CustomModelData")) {
            meta.setCustomModelData(this.config.getInt(path + ".CustomModelData"));
        }
    }
}
