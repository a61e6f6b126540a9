/*
 * Builds a paged inventory menu that lists the users on the viewing player's blocked list, one
 * icon per user. Clicking a user's icon unblocks that user and reopens the menu at page one. Both
 * constructors resolve the blocked UUIDs to users, order them by the active filter, work out the
 * page count from the configured "RepresentItem" slots, and fill the title's page placeholders
 * before creating the inventory and calling load. Every page turn, filter change or unblock opens
 * a new instance through the private constructor, which carries the current filter forward. The
 * three filter icons form a cycle: left click goes DEFAULT, ascending, descending, then back to
 * DEFAULT, and right click goes the other way.
 */
package dev.bralatix.hyronicfriends.gui;

import dev.bralatix.hyronicfriends.api.blocked.BlockedList;
import dev.bralatix.hyronicfriends.api.user.User;
import dev.bralatix.hyronicfriends.configs.Message;
import dev.bralatix.hyronicfriends.gui.abstraction.HFGui;
import dev.bralatix.hyronicfriends.gui.icon.Icon;
import dev.bralatix.hyronicfriends.gui.icon.events.IconClickEvent;
import dev.bralatix.hyronicfriends.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class BlockedListGui extends HFGui {

    /**
     * Pattern from Utils.getRegex("player"). Each occurrence in a user icon's name and lore is
     * replaced with that blocked user's name.
     */
    private final String PLAYER_REGEX = Utils.getRegex("player");

    /**
     * The active ordering. It picks which filter icon load shows and is passed to every reopened
     * instance, so it survives page turns and refreshes.
     */
    private Filter filter;
    private BlockedList list;
    /**
     * Blocked users in display order. An index into this list maps onto a page and slot in
     * addRepresentItem.
     */
    private List<User> users;
    /**
     * Slots configured for user icons. Their count is the page size for paging.
     */
    private int[] slots;
    /**
     * Total page count, never below 1. It bounds next-page clicks and fills the title's max-page
     * placeholder.
     */
    private int maxPages;

    /**
     * Used by refresh, page turns and filter changes, so the filter comes from the caller instead
     * of being reread from config.
     */
    private BlockedListGui(Player p, Filter filter, int page) {
        super("blocked_list", p, page);

        // With no player, nothing past this point runs, so no user list or inventory is built for
        // this instance.
        if (p == null) {
            return;
        }

        this.filter = filter;

        this.list = this.user.getBlockedList();

        // Each blocked UUID is resolved through the user manager, in the order the blocked list
        // returns them.
        this.users = this.list.getList()
                .stream()
                .map(uuid -> instance.getUserManager().getUser(uuid))
                .collect(Collectors.toList());

        this.slots = getSlots("RepresentItem");

        // DEFAULT keeps the blocked-list order but copies it into an ArrayList, so users is always
        // a list this GUI owns.
        switch (filter) {

            case NAME_ASCENDING:
                this.users = sortList(users, true);
                break;

            case NAME_DESCENDING:
                this.users = sortList(users, false);
                break;

            default:
                this.users = new ArrayList<>(users);
                break;

        }

        // The page count rounds up. For example, 20 users and 9 slots give ceil(2.22) = 3 pages.
        // With 0 users, ceil gives 0 and Math.max raises it to 1, so an empty list still shows one
        // page.
        this.maxPages = Math.max(1, (int) Math.ceil((double) this.users.size() / this.slots.length));

        // Any click for which isTopClick is false is cancelled, while clicks in the top inventory
        // go on to the icon handlers.
        this.handleClick(event -> {

            if (!event.isTopClick()) {
                event.setCancelled(true);
            }

        });

        // The current page fills the page placeholder, then the max-page count fills the max_page,
        // max-page or maxpage variants.
        this.title = this.title.replaceAll(Utils.getRegex("page(s)?"), Integer.toString(page))
                .replaceAll(Utils.getRegex("max(\\_|\\-)?page(s)?"), Integer.toString(this.maxPages));

        // PlaceholderAPI expands the title only when the plugin is hooked. The inventory is
        // created with this GUI as its holder.
        this.inv = Bukkit.getServer().createInventory(this, this.rows,
                instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(p, this.title) : this.title);
        // Called last, because the icon builders read users, slots, maxPages and filter, which are
        // all set by now.
        this.load();
    }

    /**
     * Public entry point. The filter comes from config, and otherwise the construction matches the
     * private constructor.
     */
    public BlockedListGui(Player p, int page) {
        super("blocked_list", p, page);

        if (p == null) {
            return;
        }

        try {

            // The configured value is upper-cased before lookup, so "name_ascending" selects
            // NAME_ASCENDING.
            this.filter = Filter
                    .valueOf(config.getString("Settings.Filter", Filter.DEFAULT.name()).toUpperCase());

        } catch (Exception ignored) {

            // Any unknown name, such as "alphabetical", makes valueOf throw, and the menu falls
            // back to DEFAULT instead of failing to open.
            this.filter = Filter.DEFAULT;

        }

        this.list = this.user.getBlockedList();

        this.users = this.list.getList()
                .stream()
                .map(uuid -> instance.getUserManager().getUser(uuid))
                .collect(Collectors.toList());

        this.slots = getSlots("RepresentItem");

        switch (filter) {

            case NAME_ASCENDING:
                this.users = sortList(users, true);
                break;

            case NAME_DESCENDING:
                this.users = sortList(users, false);
                break;

            default:
                this.users = new ArrayList<>(users);
                break;

        }

        // Same rounding as the private constructor: at least one page, rounded up from users per
        // slot.
        this.maxPages = Math.max(1, (int) Math.ceil((double) this.users.size() / this.slots.length));

        this.handleClick(event -> {

            if (!event.isTopClick()) {
                event.setCancelled(true);
            }

        });

        this.title = this.title.replaceAll(Utils.getRegex("page(s)?"), Integer.toString(page))
                .replaceAll(Utils.getRegex("max(\\_|\\-)?page(s)?"), Integer.toString(this.maxPages));

        this.inv = Bukkit.getServer().createInventory(this, this.rows,
                instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(p, this.title) : this.title);
        this.load();
    }

    @Override
    public void refreshGui() {
        // Always reopens at page 1 with the same filter. After an unblock the list may have
        // shrunk, so the old page number might no longer exist.
        new BlockedListGui(this.player, this.filter, 1).open();
    }

    @Override
    public void onPreviousPageClick(IconClickEvent e) {
        this.playSoundIfPresent();

        // The sound plays before this check, so clicking previous on page 1 still gives feedback
        // but opens nothing.
        if (this.page < 2) {
            return;
        }

        // The pre-decrement changes this instance's page before passing it on, so the new GUI
        // opens one page back.
        new BlockedListGui(this.player, this.filter, --this.page).open();
    }

    @Override
    public void onNextPageClick(IconClickEvent e) {
        this.playSoundIfPresent();

        // On the last page, a next click only plays the sound.
        if (this.page >= this.maxPages) {
            return;
        }

        new BlockedListGui(this.player, this.filter, ++this.page).open();
    }

    /**
     * Filter changes restart at page 1 because the new ordering moves users onto different pages.
     */
    private void reopenGui(Filter filter) {
        new BlockedListGui(this.player, filter, 1).open();
    }

    /**
     * Decoration goes in first, then the control icons, and the user icons last.
     */
    private void load() {
        this.addDecorateItems();

        // Only the icon for the current filter is added, and its click handler picks the next
        // filter in the cycle.
        switch (this.filter) {

            case NAME_ASCENDING:
                this.addFilterNameAscending();
                break;

            case NAME_DESCENDING:
                this.addFilterNameDescending();
                break;

            default:
                this.addFilterDefaultItem();
                break;

        }

        this.addBackItem();

        // One permission controls both the friend-list and friend-request switches. The mailbox
        // switch has its own.
        if (this.hasPermission("hyronicfriends.command.friends")) {
            this.addSwitchToFriendListGui();
            this.addSwitchToFriendRequestGui();
        }

        if (this.hasPermission("hyronicfriends.command.mail")) {
            this.addSwitchToMailboxGui();
        }

        // Added for every viewer, and unlike the other switch icons it gets no click handler.
        this.addSwitchToBlockedGui();
        this.addRepresentItem();
    }

    /**
     * Shows one page of users. For example, on page 2 with 9 slots and 20 users, i runs from 9 to
     * min(20, 18) = 18, so users 9 to 17 go into slots[0] to slots[8]. On page 3, i runs from 18
     * to 20, filling only slots[0] and slots[1].
     */
    private void addRepresentItem() {
        String ID = "RepresentItem";
        // Position within the page's slot array. It is reset per call, while i indexes the full
        // user list.
        int j = 0;
        final int limit = Math.min(this.users.size(), this.page * this.slots.length);

        for (int i = (this.page - 1) * this.slots.length; i < limit; i++) {
            final User user = this.users.get(i);
            // The meta callback customizes the item that getItemStack builds for this user. An
            // empty configured name or lore leaves the item's defaults in place.
            ItemStack item = this.getItemStack(ID, user, meta -> {
                String name = Message.getString("GUI." + this.fileName + "." + ID + ".Name");

                if (!name.isEmpty()) {
                    // In the name, PlaceholderAPI runs before the player substitution. In the
                    // lore, the order below is the reverse.
                    name = instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(this.player, name) : name;
                    meta.setDisplayName(name.replaceAll(PLAYER_REGEX, user.getName()));
                }

                // Copied into a new ArrayList so the per-line replacements change this copy, not
                // the list Message returns.
                List<String> lore = new ArrayList<>(Message.getStringList("GUI." + this.fileName + "." + ID + ".Lore"));

                if (!lore.isEmpty()) {

                    for (int k = 0; k < lore.size(); k++) {
                        String line = lore.get(k).replaceAll(PLAYER_REGEX, user.getName());

                        lore.set(k, instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(this.player, line) : line);
                    }

                    meta.setLore(lore);
                }

                // Custom model data is set only when the key is present, so items without it keep
                // the default model.
                if (this.config.contains(ID + ".CustomModelData")) {
                    meta.setCustomModelData(this.config.getInt(ID + ".CustomModelData"));
                }

            });

            // Each icon captures its own user. A click unblocks that UUID and then refreshGui
            // rebuilds the menu, so the user disappears from the list.
            this.addIcon(new Icon(item).handleClick(e -> {
                this.playSoundIfPresent();
                this.list.unblock(user.getUUID());
                this.refreshGui();
            }).setSlots(this.slots[j++]));
        }

        // The previous button appears only from page 2 onward, and the next button only before the
        // last page.
        if (this.page > 1) {
            this.addPreviousButton(this.maxPages);
        }

        if (this.page < this.maxPages) {
            this.addNextButton(this.maxPages);
        }

    }

    /**
     * Every control-item builder follows this pattern. Missing or empty slots skip the icon, and
     * the Name, Lore and CustomModelData come from this item's own keys.
     */
    private void addBackItem() {
        int[] slots = this.getSlots("ControlItems.Back");

        if (slots == null || slots.length < 1) {
            return;
        }

        String ID = "ControlItems.Back";
        this.addIcon(new Icon(this.getItemStack(ID, meta -> {
            String name = Message.getString("GUI." + this.fileName + ".ControlItems.Back.Name");

            if (!name.isEmpty()) {
                name = instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(this.player, name) : name;
                meta.setDisplayName(name);
            }

            List<String> lore = new ArrayList<>(
                    Message.getStringList("GUI." + this.fileName + ".ControlItems.Back.Lore"));

            if (!lore.isEmpty()) {

                for (int i = 0; i < lore.size(); i++) {
                    lore.set(i, instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(this.player, lore.get(i))
                            : lore.get(i));
                }

                meta.setLore(lore);
            }

            if (this.config.contains("ControlItems.Back.CustomModelData")) {
                meta.setCustomModelData(this.config.getInt("ControlItems.Back.CustomModelData"));
            }

        })).handleClick(event -> {
            this.playSoundIfPresent();
            // Leaves this menu for the main menu rather than stepping back a page.
            new MainGui(this.player).open();
        }).setSlots(slots));
    }

    /**
     * Shown while DEFAULT is active. A left click switches to ascending name order, and a right
     * click to descending.
     */
    private void addFilterDefaultItem() {
        int[] slots = this.getSlots("ControlItems.FilterDefault");

        if (slots == null || slots.length < 1) {
            return;
        }

        String ID = "ControlItems.FilterDefault";
        this.addIcon(new Icon(this.getItemStack(ID, meta -> {
            String name = Message.getString("GUI." + this.fileName + ".ControlItems.FilterDefault.Name");

            if (!name.isEmpty()) {
                name = instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(this.player, name) : name;
                meta.setDisplayName(name);
            }

            List<String> lore = new ArrayList<>(
                    Message.getStringList("GUI." + this.fileName + ".ControlItems.FilterDefault.Lore"));

            if (!lore.isEmpty()) {

                for (int i = 0; i < lore.size(); i++) {
                    lore.set(i, instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(this.player, lore.get(i))
                            : lore.get(i));
                }

                meta.setLore(lore);
            }

            if (this.config.contains("ControlItems.FilterDefault.CustomModelData")) {
                meta.setCustomModelData(this.config.getInt("ControlItems.FilterDefault.CustomModelData"));
            }

        })).handleClick(event -> {
            this.playSoundIfPresent();
            // Any click that is not a left click counts as the right-click direction here.
            this.reopenGui(event.isLeftClick() ? Filter.NAME_ASCENDING : Filter.NAME_DESCENDING);
        }).setSlots(slots));
    }

    /**
     * Shown while ascending order is active. A left click moves on to descending, and a right
     * click goes back to DEFAULT.
     */
    private void addFilterNameAscending() {
        int[] slots = this.getSlots("ControlItems.FilterNameAscending");

        if (slots == null || slots.length < 1) {
            return;
        }

        String ID = "ControlItems.FilterNameAscending";
        this.addIcon(new Icon(this.getItemStack(ID, meta -> {
            String name = Message.getString("GUI." + this.fileName + ".ControlItems.FilterNameAscending.Name");

            if (!name.isEmpty()) {
                name = instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(this.player, name) : name;
                meta.setDisplayName(name);
            }

            List<String> lore = new ArrayList<>(
                    Message.getStringList("GUI." + this.fileName + ".ControlItems.FilterNameAscending.Lore"));

            if (!lore.isEmpty()) {

                for (int i = 0; i < lore.size(); i++) {
                    lore.set(i, instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(this.player, lore.get(i))
                            : lore.get(i));
                }

                meta.setLore(lore);
            }

            if (this.config.contains("ControlItems.FilterNameAscending.CustomModelData")) {
                meta.setCustomModelData(this.config.getInt("ControlItems.FilterNameAscending.CustomModelData"));
            }

        })).handleClick(event -> {
            this.playSoundIfPresent();
            this.reopenGui(event.isLeftClick() ? Filter.NAME_DESCENDING : Filter.DEFAULT);
        }).setSlots(slots));
    }

    /**
     * Shown while descending order is active. A left click wraps around to DEFAULT, and a right
     * click goes back to ascending.
     */
    private void addFilterNameDescending() {
        int[] slots = this.getSlots("ControlItems.FilterNameDescending");

        if (slots == null || slots.length < 1) {
            return;
        }

        String ID = "ControlItems.FilterNameDescending";
        this.addIcon(new Icon(this.getItemStack(ID, meta -> {
            String name = Message.getString("GUI." + this.fileName + ".ControlItems.FilterNameDescending.Name");

            if (!name.isEmpty()) {
                name = instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(this.player, name) : name;
                meta.setDisplayName(name);
            }

            List<String> lore = new ArrayList<>(
                    Message.getStringList("GUI." + this.fileName + ".ControlItems.FilterNameDescending.Lore"));

            if (!lore.isEmpty()) {

                for (int i = 0; i < lore.size(); i++) {
                    lore.set(i, instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(this.player, lore.get(i))
                            : lore.get(i));
                }

                meta.setLore(lore);
            }

            if (this.config.contains("ControlItems.FilterNameDescending.CustomModelData")) {
                meta.setCustomModelData(this.config.getInt("ControlItems.FilterNameDescending.CustomModelData"));
            }

        })).handleClick(event -> {
            this.playSoundIfPresent();
            this.reopenGui(event.isLeftClick() ? Filter.DEFAULT : Filter.NAME_ASCENDING);
        }).setSlots(slots));
    }

    /**
     * Opens the friend list at page 1, and is only added when the viewer has the friends
     * permission.
     */
    private void addSwitchToFriendListGui() {
        int[] slots = this.getSlots("ControlItems.SwitchToFriendListGui");

        if (slots == null || slots.length < 1) {
            return;
        }

        String ID = "ControlItems.SwitchToFriendListGui";
        this.addIcon(new Icon(this.getItemStack(ID, meta -> {
            String name = Message.getString("GUI." + this.fileName + ".ControlItems.SwitchToFriendListGui.Name");

            if (!name.isEmpty()) {
                name = instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(this.player, name) : name;
                meta.setDisplayName(name);
            }

            List<String> lore = new ArrayList<>(
                    Message.getStringList("GUI." + this.fileName + ".ControlItems.SwitchToFriendListGui.Lore"));

            if (!lore.isEmpty()) {

                for (int i = 0; i < lore.size(); i++) {
                    lore.set(i, instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(this.player, lore.get(i))
                            : lore.get(i));
                }

                meta.setLore(lore);
            }

            if (this.config.contains("ControlItems.SwitchToFriendListGui.CustomModelData")) {
                meta.setCustomModelData(this.config.getInt("ControlItems.SwitchToFriendListGui.CustomModelData"));
            }

        })).handleClick(event -> {
            this.playSoundIfPresent();
            new FriendListGui(this.player, 1).open();
        }).setSlots(slots));
    }

    /**
     * Opens the mailbox at page 1, and is only added when the viewer has the mail permission.
     */
    private void addSwitchToMailboxGui() {
        int[] slots = this.getSlots("ControlItems.SwitchToMailboxGui");

        if (slots == null || slots.length < 1) {
            return;
        }

        String ID = "ControlItems.SwitchToMailboxGui";
        this.addIcon(new Icon(this.getItemStack(ID, meta -> {
            String name = Message.getString("GUI." + this.fileName + ".ControlItems.SwitchToMailboxGui.Name");

            if (!name.isEmpty()) {
                name = instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(this.player, name) : name;
                meta.setDisplayName(name);
            }

            List<String> lore = new ArrayList<>(
                    Message.getStringList("GUI." + this.fileName + ".ControlItems.SwitchToMailboxGui.Lore"));

            if (!lore.isEmpty()) {

                for (int i = 0; i < lore.size(); i++) {
                    lore.set(i, instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(this.player, lore.get(i))
                            : lore.get(i));
                }

                meta.setLore(lore);
            }

            if (this.config.contains("ControlItems.SwitchToMailboxGui.CustomModelData")) {
                meta.setCustomModelData(this.config.getInt("ControlItems.SwitchToMailboxGui.CustomModelData"));
            }

        })).handleClick(event -> {
            this.playSoundIfPresent();
            new MailboxGui(this.player, 1).open();
        }).setSlots(slots));
    }

    private void addSwitchToBlockedGui() {
        int[] slots = this.getSlots("ControlItems.SwitchToBlockedGui");

        if (slots == null || slots.length < 1) {
            return;
        }

        String ID = "ControlItems.SwitchToBlockedGui";
        this.addIcon(new Icon(this.getItemStack(ID, meta -> {
            String name = Message.getString("GUI." + this.fileName + ".ControlItems.SwitchToBlockedGui.Name");

            if (!name.isEmpty()) {
                name = instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(this.player, name) : name;
                meta.setDisplayName(name);
            }

            List<String> lore = new ArrayList<>(
                    Message.getStringList("GUI." + this.fileName + ".ControlItems.SwitchToBlockedGui.Lore"));

            if (!lore.isEmpty()) {

                for (int i = 0; i < lore.size(); i++) {
                    lore.set(i, instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(this.player, lore.get(i))
                            : lore.get(i));
                }

                meta.setLore(lore);
            }

            if (this.config.contains("ControlItems.SwitchToBlockedGui.CustomModelData")) {
                meta.setCustomModelData(this.config.getInt("ControlItems.SwitchToBlockedGui.CustomModelData"));
            }

        })).setSlots(slots));
    }

    /**
     * Opens the friend-request menu at page 1, under the same friends permission as the
     * friend-list switch.
     */
    private void addSwitchToFriendRequestGui() {
        int[] slots = this.getSlots("ControlItems.SwitchToFriendRequestGui");

        if (slots == null || slots.length < 1) {
            return;
        }

        String ID = "ControlItems.SwitchToFriendRequestGui";
        this.addIcon(new Icon(this.getItemStack(ID, meta -> {
            String name = Message.getString("GUI." + this.fileName + ".ControlItems.SwitchToFriendRequestGui.Name");

            if (!name.isEmpty()) {
                name = instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(this.player, name) : name;
                meta.setDisplayName(name);
            }

            List<String> lore = new ArrayList<>(
                    Message.getStringList("GUI." + this.fileName + ".ControlItems.SwitchToFriendRequestGui.Lore"));

            if (!lore.isEmpty()) {

                for (int i = 0; i < lore.size(); i++) {
                    lore.set(i, instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(this.player, lore.get(i))
                            : lore.get(i));
                }

                meta.setLore(lore);
            }

            if (this.config.contains("ControlItems.SwitchToFriendRequestGui.CustomModelData")) {
                meta.setCustomModelData(this.config.getInt("ControlItems.SwitchToFriendRequestGui.CustomModelData"));
            }

        })).handleClick(event -> {
            this.playSoundIfPresent();
            new FriendRequestGui(this.player, 1).open();
        }).setSlots(slots));
    }

    /**
     * Always returns a new list, so the caller can keep it without affecting the source
     * collection.
     */
    private List<User> sortList(Collection<User> collection, boolean ascending) {

        // With zero or one user there is nothing to order, so a plain copy is returned.
        if (collection.isEmpty() || collection.size() < 2) {
            return new ArrayList<>(collection);
        }

        List<User> list = new LinkedList<>(collection);

        // Names are compared ignoring case, so "alice" comes before "Bob". Descending order swaps
        // the operands instead of reversing the list. List.sort is stable, so names that differ
        // only in case keep their blocked-list order.
        list.sort((a, b) -> ascending ? a.getName().compareToIgnoreCase(b.getName())
                : b.getName().compareToIgnoreCase(a.getName()));

        return list;
    }

    /**
     * The constant names double as the accepted Settings.Filter values once they are upper-cased.
     */
    private enum Filter {
        DEFAULT, NAME_ASCENDING, NAME_DESCENDING
    }
}
