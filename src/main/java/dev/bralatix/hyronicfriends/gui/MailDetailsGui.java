/*
 * Builds a paginated chest GUI for one mail: the mail's attached items fill the configured
 * "Settings" slots, and control icons show the sender, receiver, mail information, a revoke-all
 * action and a way back. The constructor reads the attached items, works out the page count, fills
 * page placeholders in the title, creates the inventory and calls load, which adds each icon in
 * turn. Clicking an attached item or the revoke-all icon asks the mail to revoke. On success
 * refreshGui builds a new instance at page 1. Page buttons open a new instance at the neighbouring
 * page instead of redrawing this one.
 */
package dev.bralatix.hyronicfriends.gui;

import dev.bralatix.hyronicfriends.api.mail.Mail;
import dev.bralatix.hyronicfriends.api.user.User;
import dev.bralatix.hyronicfriends.configs.Message;
import dev.bralatix.hyronicfriends.gui.abstraction.HFGui;
import dev.bralatix.hyronicfriends.gui.icon.Icon;
import dev.bralatix.hyronicfriends.gui.icon.events.IconClickEvent;
import dev.bralatix.hyronicfriends.utils.Digital;
import dev.bralatix.hyronicfriends.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.LongStream;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class MailDetailsGui extends HFGui {

    /**
     * Compiled once per GUI. addInformationItem uses it to find lore lines that hold the content
     * placeholder. A matching line is swapped out for the wrapped mail text.
     */
    private final Pattern pattern = Pattern.compile(Utils.getRegex("content"));

    /**
     * Number of words per wrapped content line. It is read at construction, so a changed setting
     * only applies to GUIs opened afterwards. It must not be zero, because the int modulo in
     * wrapContent would throw ArithmeticException.
     */
    private final int WRAP_CONTENT_LENGTH = instance.getSetting().getWrapContentLength();
    /**
     * Prefix put before every line that wrapContent returns, including the last, shorter line.
     */
    private final String DEFAULT_COLOR = instance.getSetting().getContentColor();

    private Mail mail;

    private List<ItemStack> items;

    /**
     * Configured slots for attached items. Their count is the number of items shown per page.
     */
    private int[] slots;
    /**
     * At least 1, so an empty mail still has one valid page. For example, 10 items and 7 slots
     * give ceil(10/7) = 2, and 0 items give max(1, 0) = 1.
     */
    private int maxPages;

    public MailDetailsGui(Player player, Mail mail, int page) {
        super("mail_details", player, page);
        // With no player, the constructor returns before any field is set or an inventory is
        // created, so the instance cannot be opened.
        if (player == null) return;
        this.mail = mail;

        // Get attached items (a mail can contain more than one item)
        items = mail.getAttachedItems();
        // Get represent mail items' slot
        slots = getSlots("Settings");
        // Get max page
        maxPages = Math.max(1, (int) Math.ceil((double) items.size() / slots.length));

        // Cancel clicks outside the top inventory
        handleClick(event -> {
            // Only clicks in the bottom inventory are cancelled here. Clicks in the top inventory
            // are left to the icon handlers.
            if (!event.isTopClick()) event.setCancelled(true);
        });
        // Replace page placeholders in the title
        title = title
                .replaceAll(Utils.getRegex("page(s)?"), Integer.toString(page))
                .replaceAll(Utils.getRegex("max(\\_|\\-)?page(s)?"), Integer.toString(maxPages));
        // Create inventory
        this.inv = Bukkit
                .getServer()
                .createInventory(this, rows, instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(player, title) : title);

        // Add items in
        load();
    }

    @Override
    public void refreshGui() {
        // Always reopens at page 1 with a fresh instance. That instance calls getAttachedItems
        // again, so revoked items disappear even if the current page no longer exists.
        new MailDetailsGui(player, mail, 1).open();
    }

    @Override
    public void onPreviousPageClick(IconClickEvent event) {
        playSoundIfPresent();
        // Page 1 has no previous page. The sound still plays before this guard.
        if (page < 2) return;

        // The pre-decrement also changes this instance's page, but only the new GUI uses it.
        new MailDetailsGui(player, mail, --page).open();
    }

    @Override
    public void onNextPageClick(IconClickEvent event) {
        playSoundIfPresent();
        // Stops at the last page computed in the constructor.
        if (page >= maxPages) return;

        new MailDetailsGui(player, mail, ++page).open();
    }

    /**
     * Control icons are added first and attached items last. addRepresentItem also adds the page
     * buttons.
     */
    private void load() {
        addDecorateItems();
        addSenderItem();
        addReceiverItem();
        addInformationItem();
        addRevokeAllItem();
        addBackItem();
        addRepresentItem();
    }

    private void addRepresentItem() {
        int count = 0;
        // Index window for the current page. For example, on page 2 with 7 slots and 10 items, i
        // runs from 7 to min(10, 14) = 10, so items 7 to 9 go into slots[0] to slots[2].
        for (int i = (page - 1) * slots.length, maxIndex = Math.min(items.size(), page * slots.length); i < maxIndex; i++) {
            ItemStack item = items.get(i);
            // The extra lore is added to the clone, so the stored item keeps its own lore.
            ItemStack cloning = item.clone();
            ItemMeta meta = cloning.getItemMeta();
            List<String> lore = meta.hasLore() ? meta.getLore() : new ArrayList<>();
            // The configured lore is appended after any lore the item already has, not in place of
            // it.
            List<String> additionalLore = Message.getStringList("GUI." + fileName + ".RepresentItems.Lore");

            if (!additionalLore.isEmpty()) {
                lore.addAll(additionalLore);
                meta.setLore(lore);
            }
            cloning.setItemMeta(meta);

            addIcon(
                    new Icon(cloning)
                            .handleClick(click -> {
                                playSoundIfPresent();
                                // The original item, not the displayed clone, is passed to the
                                // mail so that it can find its stored stack.
                                if (mail.revokeItem(item)) refreshGui();
                            })
                            .setSlots(slots[count++])
            );
        }
        // Page buttons are only added when a neighbouring page exists.
        if (page > 1) addPreviousButton(maxPages);
        if (page < maxPages) addNextButton(maxPages);
    }

    private void addSenderItem() {
        // This local array hides the field slots for the rest of the method.
        int[] slots = getSlots("ControlItems.Sender");
        if (slots == null || slots.length < 1) return;
        final String path = "ControlItems.Sender";
        addIcon(
                new Icon(
                        getItemStack(path, user, meta -> {
                            String name = Message.getString("GUI." + fileName + ".ControlItems.Sender.Name");
                            if (!name.isEmpty()) {
                                name = instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(player, name) : name;
                                meta.setDisplayName(name.replaceAll(Utils.getRegex("player"), player.getName()));
                            }
                            // The list is copied so that set() below rewrites the copy, not the
                            // list Message returned.
                            List<String> lore = new ArrayList<>(Message.getStringList("GUI." + fileName + ".ControlItems.Sender.Lore"));
                            if (!lore.isEmpty()) {
                                for (int i = 0; i < lore.size(); i++) {
                                    lore.set(i, instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(player, lore.get(i)) : lore.get(i));
                                }
                                meta.setLore(lore);
                            }
                            if (config.contains("ControlItems.Sender.CustomModelData")) {
                                meta.setCustomModelData(config.getInt("ControlItems.Sender.CustomModelData"));
                            }
                        })
                )
                        .setSlots(slots)
        );
    }

    private void addReceiverItem() {
        int[] slots = getSlots("ControlItems.Receiver");
        if (slots == null || slots.length < 1) return;
        final String path = "ControlItems.Receiver";
        User target = mail.getTarget();
        // This is also used when calling placeholderapi, so remember to make it final.
        final OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(target.getUUID());
        addIcon(
                new Icon(
                        getItemStack(path, target, meta -> {
                            String name = Message.getString("GUI." + fileName + ".ControlItems.Receiver.Name");
                            if (!name.isEmpty()) {
                                name = instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(offlinePlayer, name) : name;
                                // {player} becomes the receiver's name, after any PlaceholderAPI
                                // replacement.
                                meta.setDisplayName(name.replaceAll(Utils.getRegex("player"), target.getName()));
                            }
                            List<String> lore = new ArrayList<>(Message.getStringList("GUI." + fileName + ".ControlItems.Receiver.Lore"));
                            // It's convenient to get lores directly, such as %kills%
                            if (!lore.isEmpty()) {
                                for (int i = 0; i < lore.size(); i++) {
                                    lore.set(i, instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(offlinePlayer, lore.get(i)) : lore.get(i));
                                }
                                meta.setLore(lore);
                            }
                            if (config.contains("ControlItems.Receiver.CustomModelData")) {
                                meta.setCustomModelData(config.getInt("ControlItems.Receiver.CustomModelData"));
                            }
                        })
                )
                        .setSlots(slots)
        );
    }

    private void addInformationItem() {
        int[] slots = getSlots("ControlItems.Information");
        if (slots == null || slots.length < 1) return;
        final String path = "ControlItems.Information";
        // Placeholders on this icon resolve for the mail's target, while {player} below uses the
        // inherited user's name.
        final OfflinePlayer offlinePlayer = mail.getTarget().getOfflinePlayer();
        addIcon(
                new Icon(
                        getItemStack(path, meta -> {
                            String name = Message.getString("GUI." + fileName + ".ControlItems.Information.Name");
                            if (!name.isEmpty()) {
                                name = instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(offlinePlayer, name) : name;
                                meta.setDisplayName(name.replaceAll(Utils.getRegex("player"), user.getName()));
                            }
                            List<String> lore = new ArrayList<>();
                            // Wrapped once, then reused for every lore line that holds the content
                            // placeholder.
                            List<String> wrapContent = wrapContent(mail.getContent());
                            List<String> rawLore = Message.getStringList("GUI." + fileName + ".ControlItems.Information.Lore");
                            if (!rawLore.isEmpty()) {
                                for (String raw : rawLore) {
                                    raw = raw
                                            .replaceAll(Utils.getRegex("player"), user.getName())
                                            .replaceAll(Utils.getRegex("amount"), Digital.formatThousands(getTotalItemAmount()));
                                    raw = instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(offlinePlayer, raw) : raw;
                                    // A matching line is dropped as a whole and replaced by the
                                    // wrapped lines. Any other text on that line does not appear.
                                    if (!pattern.matcher(raw).find()) {
                                        lore.add(raw);
                                        continue;
                                    }
                                    lore.addAll(wrapContent);
                                }
                                meta.setLore(lore);
                            }
                            if (config.contains("ControlItems.Information.CustomModelData")) {
                                meta.setCustomModelData(config.getInt("ControlItems.Information.CustomModelData"));
                            }
                        })
                )
                        .setSlots(slots)
        );
    }

    private void addRevokeAllItem() {
        int[] slots = getSlots("ControlItems.RevokeAll");
        if (slots == null || slots.length < 1) return;
        final String path = "ControlItems.RevokeAll";
        addIcon(
                new Icon(
                        getItemStack(path, meta -> {
                            String name = Message.getString("GUI." + fileName + ".ControlItems.RevokeAll.Name");
                            if (!name.isEmpty()) {
                                name = instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(player, name) : name;
                                meta.setDisplayName(name);
                            }
                            List<String> lore = Message.getStringList("GUI." + fileName + ".ControlItems.RevokeAll.Lore");
                            if (!lore.isEmpty()) {
                                meta.setLore(lore);
                            }
                            if (config.contains("ControlItems.RevokeAll.CustomModelData")) {
                                meta.setCustomModelData(config.getInt("ControlItems.RevokeAll.CustomModelData"));
                            }
                        })
                )
                        .handleClick(click -> {
                            // With nothing attached, the click does nothing, not even the sound.
                            if (items.isEmpty()) return;
                            playSoundIfPresent();
                            // Only a successful revoke rebuilds the GUI, so a failed one leaves
                            // the view as it is.
                            if (mail.revokeAllItems()) refreshGui();
                        })
                        .setSlots(slots)
        );
    }

    private void addBackItem() {
        int[] slots = getSlots("ControlItems.Back");
        if (slots == null || slots.length < 1) return;
        final String path = "ControlItems.Back";
        addIcon(
                new Icon(
                        getItemStack(path, meta -> {
                            String name = Message.getString("GUI." + fileName + ".ControlItems.Back.Name");
                            if (!name.isEmpty()) {
                                name = instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(player, name) : name;
                                meta.setDisplayName(name);
                            }
                            List<String> lore = new ArrayList<>(Message.getStringList("GUI." + fileName + ".ControlItems.Back.Lore"));
                            if (!lore.isEmpty()) {
                                for (int i = 0; i < lore.size(); i++) {
                                    lore.set(i, instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(player, lore.get(i)) : lore.get(i));
                                }
                                meta.setLore(lore);
                            }
                            if (config.contains("ControlItems.Back.CustomModelData")) {
                                meta.setCustomModelData(config.getInt("ControlItems.Back.CustomModelData"));
                            }
                        })
                )
                        .handleClick(click -> {
                            playSoundIfPresent();
                            // Always returns to the first page of the mailbox.
                            new MailboxGui(player, 1).open();
                        })
                        .setSlots(slots)
        );
    }

    private long getTotalItemAmount() {
        // Amounts are summed as long, so the total cannot overflow int however many stacks there
        // are.
        return items.stream().flatMapToLong(item -> LongStream.of(item.getAmount())).sum();
    }

    private List<String> wrapContent(String content) {
        // Splits on each single whitespace character. Two spaces in a row give an empty token,
        // which counts as a word and leaves a double space inside a line.
        String[] split = content.split("\\s");
        int length = split.length;
        // Whether the last word ended a line that was already added
        boolean flushed = false;
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            String s = split[i];
            builder.append(s).append(' ');
            // A line is flushed after every WRAP_CONTENT_LENGTH words. With a length of 3 and 7
            // words, the lines hold words 1 to 3 and 4 to 6, and word 7 is added after the loop.
            if (!((i + 1) % WRAP_CONTENT_LENGTH == 0)) {
                flushed = false;
                continue;
            }
            // trim removes the trailing space added after the last word.
            list.add(DEFAULT_COLOR + builder.toString().trim());
            builder = new StringBuilder();
            flushed = true;
        }
        // Adds the remaining partial line. Empty content splits into one empty token, so the
        // result is a single line holding only DEFAULT_COLOR.
        if (!flushed) list.add(DEFAULT_COLOR + builder.toString().trim());
        return list;
    }
}
