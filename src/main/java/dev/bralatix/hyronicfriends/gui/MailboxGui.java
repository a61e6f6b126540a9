package dev.bralatix.hyronicfriends.gui;

import dev.bralatix.hyronicfriends.api.mail.Mail;
import dev.bralatix.hyronicfriends.api.user.User;
import dev.bralatix.hyronicfriends.configs.Message;
import dev.bralatix.hyronicfriends.gui.abstraction.HFGui;
import dev.bralatix.hyronicfriends.gui.icon.Icon;
import dev.bralatix.hyronicfriends.gui.icon.events.IconClickEvent;
import dev.bralatix.hyronicfriends.utils.DateUtils;
import dev.bralatix.hyronicfriends.utils.Utils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Shows the viewer's received and sent mails, newest first, as paged icons. Given a user, only
 * the mails exchanged with that user are shown. Clicking a received mail takes its items and marks
 * it read; clicking a sent mail opens its details.
 */
public final class MailboxGui extends HFGui {

    private final String PLAYER_REGEX = Utils.getRegex("player");
    private final String TIME_REGEX = Utils.getRegex("time");
    private final String STATUS_REGEX = Utils.getRegex("status");
    private final String CONTENT_REGEX = Utils.getRegex("content");

    private User target;
    private Filter filter;
    private List<Mail> mails;
    private int[] slots;
    private int maxPages;

    /**
     * Entry point showing every mail, with the filter read from Settings.Filter.
     */
    public MailboxGui(Player p, int page) {
        this(p, null, null, page);
    }

    /**
     * Shows the mails exchanged with target (all mails when null). A null filter is read from
     * Settings.Filter, so a filter chosen by clicking carries over when rebuilding.
     */
    public MailboxGui(Player p, User target, Filter filter, int page) {
        super("mailbox", p, page);

        // With no player the constructor stops here, and every field of this class stays unset.
        if (p == null) {
            return;
        }

        this.target = target;

        if (filter == null) {

            // An unknown name makes valueOf throw, and the catch falls back to DEFAULT.
            try {
                filter = Filter.valueOf(config.getString("Settings.Filter", Filter.DEFAULT.name()).toUpperCase());
            } catch (Exception ignored) {
                filter = Filter.DEFAULT;
            }

        }

        this.filter = filter;
        this.mails = new ArrayList<>();

        if (filter != Filter.SENT) {
            this.user.getMailbox().getReceivedMails().stream()
                    .filter(mail -> target == null || mail.getSenderId().equals(target.getUUID()))
                    .forEach(this.mails::add);
        }

        if (filter != Filter.RECEIVED) {
            this.user.getMailbox().getSentMails().stream()
                    .filter(mail -> target == null || mail.getTargetId().equals(target.getUUID()))
                    .forEach(this.mails::add);
        }

        this.mails.sort(Comparator.comparingLong(Mail::getTimestamp).reversed());

        this.slots = getSlots("RepresentItems");

        // At least one page always exists, so page 1 is valid even with no mails.
        this.maxPages = Math.max(1, (int) Math.ceil((double) this.mails.size() / this.slots.length));

        this.handleClick(event -> {

            if (!event.isTopClick()) {
                event.setCancelled(true);
            }

        });

        // The title is fixed at creation, so the page tokens are filled in first.
        this.title = this.title.replaceAll(Utils.getRegex("page(s)?"), Integer.toString(page))
                .replaceAll(Utils.getRegex("max(\\_|\\-)?page(s)?"), Integer.toString(this.maxPages));

        this.inv = Bukkit.getServer().createInventory(this, this.rows,
                instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(p, this.title) : this.title);
        this.load();
    }

    @Override
    public void refreshGui() {
        // Taking items never removes a mail, so the current page still exists.
        new MailboxGui(this.player, this.target, this.filter, this.page).open();
    }

    @Override
    public void onPreviousPageClick(IconClickEvent e) {
        this.playSoundIfPresent();

        if (this.page < 2) {
            return;
        }

        new MailboxGui(this.player, this.target, this.filter, --this.page).open();
    }

    @Override
    public void onNextPageClick(IconClickEvent e) {
        this.playSoundIfPresent();

        if (this.page >= this.maxPages) {
            return;
        }

        new MailboxGui(this.player, this.target, this.filter, ++this.page).open();
    }

    private void load() {
        this.addDecorateItems();

        // Only the icon for the current filter is shown. Left click cycles DEFAULT, RECEIVED, SENT;
        // right click cycles the opposite way.
        String name = this.filter.name();
        this.addControlItem("Filter" + name.charAt(0) + name.substring(1).toLowerCase(), event -> {
            Filter[] values = Filter.values();
            int next = (this.filter.ordinal() + (event.isLeftClick() ? 1 : values.length - 1)) % values.length;
            new MailboxGui(this.player, this.target, values[next], 1).open();
        });

        this.addControlItem("Back", event -> new MainGui(this.player).open());
        this.addRepresentItems();
    }

    /**
     * Each page shows one window of the mail list; j restarts at 0 so the first mail of any page
     * lands in the first slot.
     */
    private void addRepresentItems() {
        int j = 0;
        final int limit = Math.min(this.mails.size(), this.page * this.slots.length);

        for (int i = (this.page - 1) * this.slots.length; i < limit; i++) {
            final Mail mail = this.mails.get(i);
            final boolean received = !mail.getSenderId().equals(this.user.getUUID());
            final User other = received ? mail.getSender() : mail.getTarget();
            final String ID = "RepresentItems." + (received ? "ReceivedMail" : "SentMail");

            // Tokens are replaced after PlaceholderAPI, so text typed into a mail is never
            // resolved as a placeholder. The content is quoted because it may hold $ or \.
            UnaryOperator<String> replacer = s -> s.replaceAll(PLAYER_REGEX, other.getName())
                    .replaceAll(TIME_REGEX, DateUtils.format(instance.getSetting().getDateFormat(), mail.getTimestamp()))
                    .replaceAll(STATUS_REGEX, Message.getString("GUI." + this.fileName + ".Status."
                            + mail.getStatus().name().toLowerCase()))
                    .replaceAll(CONTENT_REGEX, Matcher.quoteReplacement(mail.getContent()));

            this.addIcon(new Icon(this.getItemStack(ID, other, meta -> this.setMeta(meta, ID, replacer)))
                    .handleClick(e -> {
                        this.playSoundIfPresent();

                        if (!received) {
                            new MailDetailsGui(this.player, mail, 1).open();
                            return;
                        }

                        mail.takeAllItems();

                        // Only an unread mail is marked, so a cancelled one keeps its status.
                        if (mail.getStatus().isSent()) {
                            mail.markAsRead();
                        }

                        this.refreshGui();
                    }).setSlots(this.slots[j++]));
        }

        if (this.page > 1) {
            this.addPreviousButton(this.maxPages);
        }

        if (this.page < this.maxPages) {
            this.addNextButton(this.maxPages);
        }

    }

    /**
     * Adds ControlItems.item when it has slots; a click plays the sound, then runs action.
     */
    private void addControlItem(String item, Consumer<IconClickEvent> action) {
        String ID = "ControlItems." + item;
        int[] slots = this.getSlots(ID);

        // An icon whose slots are missing or empty in config is simply not placed.
        if (slots == null || slots.length < 1) {
            return;
        }

        this.addIcon(new Icon(this.getItemStack(ID, meta -> this.setMeta(meta, ID, s -> s))).handleClick(event -> {
            this.playSoundIfPresent();
            action.accept(event);
        }).setSlots(slots));
    }

    /**
     * Constant names must match the Settings.Filter config value once upper-cased.
     */
    private enum Filter {
        DEFAULT, RECEIVED, SENT
    }
}
