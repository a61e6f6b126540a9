/*
 * Builds the settings menu that a player opens for one entry of their friend list. It shows a
 * summary item for the friend (online state, server, friendship date, time since last seen) plus
 * control items: back, teleport, mailbox, unfriend, and toggles for messaging, teleport and mail.
 * The constructor reads the localized time-unit words, fills the title, creates the inventory and
 * then calls load, which adds the icons in a fixed order, some only behind permissions. Each item
 * is driven by a config section whose name may depend on the friend's current flags, and an item
 * is skipped when that section gives no slots. Toggle clicks flip one flag on the Friend, forward
 * the change through the message service when BungeeCord is hooked, and rebuild the whole menu so
 * the section names are chosen again.
 */
package dev.bralatix.hyronicfriends.gui;

import dev.bralatix.hyronicfriends.api.friend.Friend;
import dev.bralatix.hyronicfriends.api.user.User;
import dev.bralatix.hyronicfriends.configs.Message;
import dev.bralatix.hyronicfriends.gui.abstraction.HFGui;
import dev.bralatix.hyronicfriends.gui.icon.Icon;
import dev.bralatix.hyronicfriends.gui.icon.events.IconClickEvent;
import dev.bralatix.hyronicfriends.message.Action;
import dev.bralatix.hyronicfriends.utils.DateUtils;
import dev.bralatix.hyronicfriends.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.joda.time.Period;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

public final class FriendSettingsGui extends HFGui {

    /**
     * Localized unit words filled in the constructor; formatOfflineTime uses them as suffixes
     * after each number, so they stay null if the constructor returns early for a null player.
     */
    private String DATE_FORMAT;
    private String YEARS;
    private String MONTHS;
    private String WEEKS;
    private String DAYS;
    private String HOURS;
    private String MINUTES;
    private String SECONDS;

    /**
     * The viewer's Friend entry for this friend, which holds the per-friend flags that the toggles
     * read and flip; fUser is the user behind that entry and is used for name, online state,
     * server and UUID.
     */
    private Friend friend;
    private User fUser;

    public FriendSettingsGui(Player player, Friend friend) {
        super("friend_settings", player, -1);

        // With no player the constructor stops here, so the title is not filled, the inventory is
        // not created and no icons are loaded.
        if (player == null) return;

        DATE_FORMAT = instance.getSetting().getDateFormat();

        YEARS = Message.getString("FORMAT.years");
        MONTHS = Message.getString("FORMAT.months");
        WEEKS = Message.getString("FORMAT.weeks");
        DAYS = Message.getString("FORMAT.days");
        HOURS = Message.getString("FORMAT.hours");
        MINUTES = Message.getString("FORMAT.minutes");
        SECONDS = Message.getString("FORMAT.seconds");

        this.friend = friend;
        // The friend must be non-null here, because getUser is called on it at once.
        this.fUser = this.friend.getUser();

        // Fills the friend_name placeholder in the configured title; the pattern comes from
        // Utils.getRegex, so the placeholder syntax is defined there.
        this.title = this.title.replaceAll(Utils.getRegex("friend\\_name"), friend.getName());

        // PlaceholderAPI is applied to the title only when the plugin is hooked, after the
        // built-in friend_name replacement.
        this.inv = Bukkit.getServer().createInventory(this, rows, instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(player, title) : title);

        // load runs last because the icon builders read friend, fUser and the unit words, which
        // are all set above.
        this.load();
    }

    @Override
    public void refreshGui() {
        // Opens a new instance instead of patching this one, so every key such as Allow/Disallow
        // or CanTeleport/CannotTeleport is chosen again from the friend's current flags.
        new FriendSettingsGui(player, friend).open();
    }

    /**
     * The menu has a single page, so both page handlers do nothing.
     */
    @Override
    public void onPreviousPageClick(IconClickEvent event) {
    }

    @Override
    public void onNextPageClick(IconClickEvent event) {
    }

    /**
     * Back, receiving-message, unfriend and the summary item are always tried; the teleport pair
     * needs the teleport command permission and the mailbox pair needs the mail command
     * permission.
     */
    private void load() {
        this.addDecorateItems();

        this.addBackItem();

        if (this.hasPermission("hyronicfriends.command.teleport")) {
            this.addTeleportItem();

            this.addToggleTeleportItem();
        }

        this.addToggleReceivingMessageItem();

        if (this.hasPermission("hyronicfriends.command.mail")) {
            this.addMailListItem();

            this.addToggleMailingItem();
        }

        this.addUnfriendItem();

        this.addFriendItem();
    }

    private void addFriendItem() {
        final int[] SLOTS = this.getSlots("RepresentItems");

        // A missing or empty slot list disables the item; the same guard opens every builder
        // below.
        if (SLOTS == null || SLOTS.length < 1) return;

        final OfflinePlayer offlinePlayer = this.fUser.getOfflinePlayer();
        // An online friend gets 0 here instead of a stored last-online time.
        final long LAST_ONLINE = this.fUser.isOnline() ? 0 : this.fUser.getLastOnline();
        // Online and offline friends use separate config sections, e.g.
        // RepresentItems.OnlinePlayer, so each state can have its own material, name and lore.
        final String KEY = "RepresentItems." + (this.fUser.isOnline() ? "OnlinePlayer" : "OfflinePlayer");
        // The server name is shown only when BungeeCord is hooked and the friend is online; in
        // every other case the localized unknown status is used.
        final String SERVER = instance.isHookedBungeeCord() && this.fUser.isOnline() ? this.fUser.getServer() : Message.getString("STATUS.unknown");

        // This getItemStack overload also receives the friend's user; the lambda then sets name,
        // lore and model data on the item meta.
        Icon representItem = new Icon(this.getItemStack(KEY, this.fUser, (meta) -> {
            String status = Message.getString("STATUS." + (this.fUser.isOnline() ? "online" : "offline"));

            // set name
            String displayName = Message.getString("GUI." + this.fileName + "." + KEY + ".Name");
            // An empty configured name leaves the item's default name in place.
            if (!displayName.isEmpty()) {

                // In the name, PlaceholderAPI runs before the built-in player, status and server
                // replacements. In the lore below the order is reversed.
                if (instance.isHookedPAPI()) displayName = PlaceholderAPI.setPlaceholders(offlinePlayer, displayName);

                meta.setDisplayName(displayName
                        .replaceAll(Utils.getRegex("player"), this.fUser.getName())
                        .replaceAll(Utils.getRegex("status"), status)
                        .replaceAll(Utils.getRegex("server"), SERVER));
            }


            // set lore
            List<String> loreList = new ArrayList<>(Message.getStringList("GUI." + this.fileName + "." + KEY + ".Lore"));

            if (!loreList.isEmpty()) {
                for (int i = 0; i < loreList.size(); i++) {
                    String lore = loreList.get(i);
                    // Each line gets the built-in values, e.g. time becomes the friendship
                    // timestamp in the configured date format, and last_online becomes
                    // formatOfflineTime's text such as "2 <HOURS> 5 <MINUTES>".
                    lore = lore
                            .replaceAll(Utils.getRegex("player"), this.fUser.getName())
                            .replaceAll(Utils.getRegex("time"), DateUtils.format(this.DATE_FORMAT, this.friend.getTimestamp()))
                            .replaceAll(Utils.getRegex("status"), status)
                            .replaceAll(Utils.getRegex("last\\_online"), this.formatOfflineTime(LAST_ONLINE))
                            .replaceAll(Utils.getRegex("server"), SERVER);

                    if (instance.isHookedPAPI()) lore = PlaceholderAPI.setPlaceholders(offlinePlayer, lore);

                    loreList.set(i, lore);
                }

                meta.setLore(loreList);
            }

            // Custom model data is applied only when the section defines it; the same check closes
            // every builder.
            if (this.config.contains(KEY + ".CustomModelData")) meta.setCustomModelData(this.config.getInt(KEY + ".CustomModelData"));
        }));

        representItem.setSlots(SLOTS);

        this.addIcon(representItem);
    }

    private void addBackItem() {
        final int[] SLOTS = this.getSlots("ControlItems.Back");

        if (SLOTS == null || SLOTS.length < 1) return;

        // The back, mailbox and unfriend items share one pattern: a fixed section, name and lore
        // resolved only through PlaceholderAPI for the viewer, and no built-in placeholders.
        Icon backItem = new Icon(this.getItemStack("ControlItems.Back", (meta) -> {
            // set name
            String displayName = Message.getString("GUI." + this.fileName + ".ControlItems.Back.Name");
            if (!displayName.isEmpty()) {

                if (instance.isHookedPAPI()) displayName = PlaceholderAPI.setPlaceholders(this.player, displayName);

                meta.setDisplayName(displayName);
            }

            // set lore
            List<String> loreList = new ArrayList<>(Message.getStringList("GUI." + this.fileName + ".ControlItems.Back.Lore"));

            if (!loreList.isEmpty()) {
                for (int i = 0; i < loreList.size(); i++) {
                    loreList.set(i, instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(this.player, loreList.get(i)) : loreList.get(i));
                }

                meta.setLore(loreList);
            }

            if (this.config.contains("ControlItems.Back.CustomModelData")) meta.setCustomModelData(this.config.getInt("ControlItems.Back.CustomModelData"));
        }));

        backItem.handleClick((ce) -> {
            // play sound
            this.playSoundIfPresent();

            // Always returns to page 1 of the friend list, not the page the player came from.
            new FriendListGui(this.player, 1).open();
        });

        backItem.setSlots(SLOTS);

        this.addIcon(backItem);
    }

    private void addMailListItem() {
        final int[] SLOTS = this.getSlots("ControlItems.MailList");

        if (SLOTS == null || SLOTS.length < 1) return;

        Icon mailListItem = new Icon(this.getItemStack("ControlItems.MailList", (meta) -> {
            // set name
            String displayName = Message.getString("GUI." + this.fileName + ".ControlItems.MailList.Name");
            if (!displayName.isEmpty()) {

                if (instance.isHookedPAPI()) displayName = PlaceholderAPI.setPlaceholders(this.player, displayName);

                meta.setDisplayName(displayName);
            }

            // set lore
            List<String> loreList = new ArrayList<>(Message.getStringList("GUI." + this.fileName + ".ControlItems.MailList.Lore"));

            if (!loreList.isEmpty()) {
                for (int i = 0; i < loreList.size(); i++) {
                    loreList.set(i, instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(this.player, loreList.get(i)) : loreList.get(i));
                }

                meta.setLore(loreList);
            }

            if (this.config.contains("ControlItems.MailList.CustomModelData")) meta.setCustomModelData(this.config.getInt("ControlItems.MailList.CustomModelData"));
        }));

        mailListItem.handleClick((ce) -> {
            // play sound
            this.playSoundIfPresent();

            // Opens the mailbox for this friend's user at page 1.
            new MailboxGui(this.player, this.fUser, null, 1).open();
        });

        mailListItem.setSlots(SLOTS);

        this.addIcon(mailListItem);
    }

    private void addUnfriendItem() {
        final int[] SLOTS = this.getSlots("ControlItems.Unfriend");

        if (SLOTS == null || SLOTS.length < 1) return;

        Icon unfriendItem = new Icon(this.getItemStack("ControlItems.Unfriend", (meta) -> {
            // set name
            String displayName = Message.getString("GUI." + this.fileName + ".ControlItems.Unfriend.Name");
            if (!displayName.isEmpty()) {

                if (instance.isHookedPAPI()) displayName = PlaceholderAPI.setPlaceholders(this.player, displayName);

                meta.setDisplayName(displayName);
            }

            // set lore
            List<String> loreList = new ArrayList<>(Message.getStringList("GUI." + this.fileName + ".ControlItems.Unfriend.Lore"));

            if (!loreList.isEmpty()) {
                for (int i = 0; i < loreList.size(); i++) {
                    loreList.set(i, instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(this.player, loreList.get(i)) : loreList.get(i));
                }

                meta.setLore(loreList);
            }

            if (this.config.contains("ControlItems.Unfriend.CustomModelData")) meta.setCustomModelData(this.config.getInt("ControlItems.Unfriend.CustomModelData"));
        }));

        unfriendItem.handleClick((ce) -> {
            // play sound
            this.playSoundIfPresent();

            // The friendship is checked again at click time, because the menu can stay open after
            // the friend list changes.
            if (!this.user.getFriendList().hasFriend(this.fUser.getUUID())) {
                this.player.sendMessage(Message.getString("FAIL.not-friend").replaceAll(Utils.getRegex("player"), this.fUser.getName()));
            } else {
                this.user.getFriendList().unfriend(this.fUser.getUUID());

                this.player.sendMessage(Message.getString("SUCCESS.unfriend").replaceAll(Utils.getRegex("player"), this.fUser.getName()));
            }

            // Both branches end on page 1 of the friend list, because after unfriending this menu
            // no longer has a valid friend.
            new FriendListGui(this.player, 1).open();
        });

        unfriendItem.setSlots(SLOTS);

        this.addIcon(unfriendItem);
    }

    private void addTeleportItem() {
        // The section is CanTeleport only when the friend is online and the friend's own entry for
        // the viewer allows teleport. Otherwise it is CannotTeleport, e.g. an offline friend
        // always shows CannotTeleport.
        final String KEY = "ControlItems.Can" + (this.fUser.isOnline() && this.fUser.getFriendList().findFriend(this.player.getUniqueId()).get().canTeleport() ? "" : "not") + "Teleport";

        final int[] SLOTS = this.getSlots(KEY);

        if (SLOTS == null || SLOTS.length < 1) return;

        Icon teleportItem = new Icon(this.getItemStack(KEY, (meta) -> {
            // Set name
            String displayName = Message.getString("GUI." + this.fileName + "." + KEY + ".Name");
            if (!displayName.isEmpty()) {

                if (instance.isHookedPAPI()) displayName = PlaceholderAPI.setPlaceholders(this.player, displayName);

                meta.setDisplayName(displayName);
            }


            // Set lore
            List<String> loreList = new ArrayList<>(Message.getStringList("GUI." + this.fileName + "." + KEY + ".Lore"));
            if (!loreList.isEmpty()) {
                for (int i = 0; i < loreList.size(); i++) {
                    loreList.set(i, instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(this.player, loreList.get(i)) : loreList.get(i));
                }

                meta.setLore(loreList);
            }

            if (this.config.contains(KEY + ".CustomModelData")) meta.setCustomModelData(this.config.getInt(KEY + ".CustomModelData"));
        }));

        // The click checks run in order: the friendship still exists, the friend is online,
        // teleport to the friend is allowed, and the cooldown has passed. Each failure sends its
        // own message and stops.
        teleportItem.handleClick((ce) -> {
            // play sound
            this.playSoundIfPresent();

            if (!this.user.getFriendList().hasFriend(this.fUser.getUUID())) {
                this.player.sendMessage(Message.getString("FAIL.not-friend").replaceAll(Utils.getRegex("player"), this.fUser.getName()));
                // Only the lost-friendship case leaves this menu. The other failures keep it open.
                new FriendListGui(this.player, 1).open();
                return;
            }

            if (!this.fUser.isOnline()) {
                this.player.sendMessage(Message.getString("FAIL.player-not-found"));
                return;
            }

            if (!this.friend.canTeleportTo()) {
                this.player.sendMessage(Message.getString("FAIL.blocked-teleport").replaceAll(Utils.getRegex("player"), this.fUser.getName()));
                return;
            }

            long teleportDelay = instance.getSetting().getTeleportDelay();
            // A delay of 0 or less turns off the cooldown check.
            if (teleportDelay > 0) {
                long lastTeleport = user.getLastTeleport();
                // Remaining cooldown in milliseconds, e.g. a delay of 5000 with the last teleport
                // 2000 ms ago gives 3000.
                long timeLeft = teleportDelay - (System.currentTimeMillis() - lastTeleport);

                // The check uses >= 0, so a click exactly at the end of the delay is still
                // refused. The message shows whole seconds cut down by integer division, so 3000
                // prints 3 and 999 prints 0.
                if (timeLeft >= 0) {
                    this.player.sendMessage(Message.getString("FAIL.teleport-delay").replaceAll(Utils.getRegex("time"), Long.toString(timeLeft / 1000)));

                    return;
                }
            }

            this.friend.teleport();

            // The menu is closed after a successful teleport.
            this.player.closeInventory();
        });

        teleportItem.setSlots(SLOTS);

        this.addIcon(teleportItem);
    }

    private void addToggleReceivingMessageItem() {
        // The section name reflects the current state, e.g. ControlItems.AllowReceivingMessage
        // while messages are allowed, so each state can show a different item.
        final String KEY = "ControlItems." + (this.friend.canMessage() ? "Allow" : "Disallow") + "ReceivingMessage";

        final int[] SLOTS = this.getSlots(KEY);

        if (SLOTS == null || SLOTS.length < 1) return;

        Icon toggleReceivingMessageItem = new Icon(this.getItemStack(KEY, (meta) -> {
            // Set name
            String displayName = Message.getString("GUI." + this.fileName + "." + KEY + ".Name");
            if (!displayName.isEmpty()) {

                if (instance.isHookedPAPI()) displayName = PlaceholderAPI.setPlaceholders(this.player, displayName);

                meta.setDisplayName(displayName);
            }


            // Set lore
            List<String> loreList = new ArrayList<>(Message.getStringList("GUI." + this.fileName + "." + KEY + ".Lore"));
            if (!loreList.isEmpty()) {
                for (int i = 0; i < loreList.size(); i++) {
                    // These lore lines get only the status placeholder, filled with the localized
                    // allowed or disallowed word. PlaceholderAPI is applied only to the name.
                    loreList.set(i, loreList.get(i).replaceAll(Utils.getRegex("status"), Message.getString("STATUS." + (this.friend.canMessage() ? "allowed" : "disallowed"))));
                }

                meta.setLore(loreList);
            }

            if (this.config.contains(KEY + ".CustomModelData")) meta.setCustomModelData(this.config.getInt(KEY + ".CustomModelData"));
        }));

        toggleReceivingMessageItem.handleClick((ce) -> {
            // play sound
            this.playSoundIfPresent();

            if (!this.user.getFriendList().hasFriend(this.fUser.getUUID())) {
                this.player.sendMessage(Message.getString("FAIL.not-friend").replaceAll(Utils.getRegex("player"), this.fUser.getName()));

                new FriendListGui(this.player, 1).open();

                return;
            }

            // The new value is the opposite of the current flag. It is stored first and then sent
            // as "<friend UUID>:<value>", e.g. "…:false" when messages were allowed.
            boolean canMessage = !this.friend.canMessage();
            this.friend.setCanMessage(canMessage);

            if (instance.isHookedBungeeCord())
                instance.getMessageService().sendAction(this.user.getUUID(), Action.ActionType.UPDATE_FS_CAN_MESSAGE, this.fUser.getUUID().toString() + ":" + canMessage);

            // The rebuild makes the item switch to the other section, matching the flag just
            // stored.
            this.refreshGui();
        });

        toggleReceivingMessageItem.setSlots(SLOTS);

        this.addIcon(toggleReceivingMessageItem);
    }

    private void addToggleTeleportItem() {
        // ToggleTeleportAllowed or ToggleTeleportDisallowed is chosen from the viewer's
        // canTeleport flag on this entry, which is separate from the canTeleportTo check used by
        // the teleport item.
        final String KEY = "ControlItems.ToggleTeleport" + (this.friend.canTeleport() ? "Allowed" : "Disallowed");

        final int[] SLOTS = this.getSlots(KEY);

        if (SLOTS == null || SLOTS.length < 1) return;

        Icon toggleTeleportItem = new Icon(this.getItemStack(KEY, (meta) -> {
            // Set name
            String displayName = Message.getString("GUI." + this.fileName + "." + KEY + ".Name");
            if (!displayName.isEmpty()) {

                if (instance.isHookedPAPI()) displayName = PlaceholderAPI.setPlaceholders(this.player, displayName);

                meta.setDisplayName(displayName);
            }


            // Set lore
            List<String> loreList = new ArrayList<>(Message.getStringList("GUI." + this.fileName + "." + KEY + ".Lore"));
            if (!loreList.isEmpty()) {
                for (int i = 0; i < loreList.size(); i++) {
                    loreList.set(i, loreList.get(i).replaceAll(Utils.getRegex("status"), Message.getString("STATUS." + (this.friend.canTeleport() ? "allowed" : "disallowed"))));
                }

                meta.setLore(loreList);
            }

            if (this.config.contains(KEY + ".CustomModelData")) meta.setCustomModelData(this.config.getInt(KEY + ".CustomModelData"));
        }));

        toggleTeleportItem.handleClick((ce) -> {
            // play sound
            this.playSoundIfPresent();

            if (!this.user.getFriendList().hasFriend(this.fUser.getUUID())) {
                this.player.sendMessage(Message.getString("FAIL.not-friend").replaceAll(Utils.getRegex("player"), this.fUser.getName()));

                new FriendListGui(this.player, 1).open();

                return;
            }

            // Same flip, send and rebuild sequence as the message toggle, using the teleport flag
            // and its action type.
            boolean canTeleport = !this.friend.canTeleport();
            this.friend.setCanTeleport(canTeleport);

            if (instance.isHookedBungeeCord())
                instance.getMessageService().sendAction(this.user.getUUID(), Action.ActionType.UPDATE_FS_CAN_TELEPORT, this.fUser.getUUID().toString() + ":" + canTeleport);

            this.refreshGui();
        });

        toggleTeleportItem.setSlots(SLOTS);

        this.addIcon(toggleTeleportItem);
    }

    private void addToggleMailingItem() {
        // ToggleMailingAllowed or ToggleMailingDisallowed follows the current canMail flag of this
        // entry.
        final String KEY = "ControlItems.ToggleMailing" + (this.friend.canMail() ? "Allowed" : "Disallowed");

        final int[] SLOTS = this.getSlots(KEY);

        if (SLOTS == null || SLOTS.length < 1) return;

        Icon toggleMailingItem = new Icon(this.getItemStack(KEY, (meta) -> {
            // Set name
            String displayName = Message.getString("GUI." + this.fileName + "." + KEY + ".Name");
            if (!displayName.isEmpty()) {

                if (instance.isHookedPAPI()) displayName = PlaceholderAPI.setPlaceholders(this.player, displayName);

                meta.setDisplayName(displayName);
            }


            // Set lore
            List<String> loreList = new ArrayList<>(Message.getStringList("GUI." + this.fileName + "." + KEY + ".Lore"));
            if (!loreList.isEmpty()) {
                for (int i = 0; i < loreList.size(); i++) {
                    loreList.set(i, loreList.get(i).replaceAll(Utils.getRegex("status"), Message.getString("STATUS." + (this.friend.canMail() ? "allowed" : "disallowed"))));
                }

                meta.setLore(loreList);
            }

            if (this.config.contains(KEY + ".CustomModelData")) meta.setCustomModelData(this.config.getInt(KEY + ".CustomModelData"));
        }));

        toggleMailingItem.handleClick((ce) -> {
            // play sound
            this.playSoundIfPresent();

            if (!this.user.getFriendList().hasFriend(this.fUser.getUUID())) {
                this.player.sendMessage(Message.getString("FAIL.not-friend").replaceAll(Utils.getRegex("player"), this.fUser.getName()));

                new FriendListGui(this.player, 1).open();

                return;
            }

            // Same flip, send and rebuild sequence, using the mail flag and its action type.
            boolean canMail = !this.friend.canMail();
            this.friend.setCanMail(canMail);

            if (instance.isHookedBungeeCord())
                instance.getMessageService().sendAction(this.user.getUUID(), Action.ActionType.UPDATE_FS_CAN_MAIL, this.fUser.getUUID().toString() + ":" + canMail);

            this.refreshGui();
        });

        toggleMailingItem.setSlots(SLOTS);

        this.addIcon(toggleMailingItem);
    }

    private String formatOfflineTime(long lastOffline) {
        // Splits the time from lastOffline to now into years down to seconds. Milliseconds are not
        // printed, so a gap under one second shows as zero seconds.
        Period period = new Period(lastOffline, System.currentTimeMillis());
        // printZeroRarelyLast hides every zero field, but when all fields are zero it still prints
        // the last one, giving "0 <SECONDS>". For a 90 minute gap the output is "1 <HOURS> 30
        // <MINUTES> ", and the trim below then removes the trailing space.
        PeriodFormatterBuilder builder = new PeriodFormatterBuilder()
                .printZeroRarelyLast()
                .appendYears().appendSuffix(" " + this.YEARS + " ")
                .appendMonths().appendSuffix(" " + this.MONTHS + " ")
                .appendWeeks().appendSuffix(" " + this.WEEKS + " ")
                .appendDays().appendSuffix(" " + this.DAYS + " ")
                .appendHours().appendSuffix(" " + this.HOURS + " ")
                .appendMinutes().appendSuffix(" " + this.MINUTES + " ")
                .appendSeconds().appendSuffix(" " + this.SECONDS);
        PeriodFormatter periodFormatter = builder.toFormatter();

        return periodFormatter.print(period).trim();
    }
}
