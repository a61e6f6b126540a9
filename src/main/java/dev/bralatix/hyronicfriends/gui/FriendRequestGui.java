package dev.bralatix.hyronicfriends.gui;

import dev.bralatix.hyronicfriends.api.request.Request;
import dev.bralatix.hyronicfriends.api.request.RequestList;
import dev.bralatix.hyronicfriends.api.user.User;
import dev.bralatix.hyronicfriends.gui.abstraction.HFGui;
import dev.bralatix.hyronicfriends.gui.icon.Icon;
import dev.bralatix.hyronicfriends.gui.icon.events.IconClickEvent;
import dev.bralatix.hyronicfriends.utils.DateUtils;
import dev.bralatix.hyronicfriends.utils.Utils;

import java.util.List;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Shows the viewer's waiting, unexpired friend requests as paged icons, received ones first. A
 * received request is accepted with left click and declined with right click; a sent one is
 * cancelled with any click. The view is then rebuilt at page 1.
 */
public final class FriendRequestGui extends HFGui {

    private final String PLAYER_REGEX = Utils.getRegex("player");
    private final String TIME_REGEX = Utils.getRegex("time");

    private List<Request> requests;
    private int[] slots;
    private int maxPages;

    public FriendRequestGui(Player p, int page) {
        super("friend_request", p, page);

        // With no player the constructor stops here, and every field of this class stays unset.
        if (p == null) {
            return;
        }

        RequestList list = this.user.getRequestList();

        this.requests = Stream.concat(list.getReceivedList().stream(), list.getSentList().stream())
                .filter(request -> request.getStatus().isWaiting() && !request.isExpired())
                .collect(Collectors.toList());

        this.slots = getSlots("RepresentItems");

        // At least one page always exists, so page 1 is valid even with no requests.
        this.maxPages = Math.max(1, (int) Math.ceil((double) this.requests.size() / this.slots.length));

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
        // Answered requests leave the list, so the current page may no longer exist.
        new FriendRequestGui(this.player, 1).open();
    }

    @Override
    public void onPreviousPageClick(IconClickEvent e) {
        this.playSoundIfPresent();

        if (this.page < 2) {
            return;
        }

        new FriendRequestGui(this.player, --this.page).open();
    }

    @Override
    public void onNextPageClick(IconClickEvent e) {
        this.playSoundIfPresent();

        if (this.page >= this.maxPages) {
            return;
        }

        new FriendRequestGui(this.player, ++this.page).open();
    }

    private void load() {
        this.addDecorateItems();
        this.addBackItem();
        this.addRepresentItems();
    }

    /**
     * Each page shows one window of the request list; j restarts at 0 so the first request of any
     * page lands in the first slot.
     */
    private void addRepresentItems() {
        int j = 0;
        final int limit = Math.min(this.requests.size(), this.page * this.slots.length);

        for (int i = (this.page - 1) * this.slots.length; i < limit; i++) {
            final Request request = this.requests.get(i);
            final boolean received = !request.getSenderId().equals(this.user.getUUID());
            final User other = received ? request.getSender() : request.getTarget();
            final String ID = "RepresentItems." + (received ? "ReceivedRequest" : "SentRequest");

            UnaryOperator<String> replacer = s -> s.replaceAll(PLAYER_REGEX, other.getName())
                    .replaceAll(TIME_REGEX, DateUtils.format(instance.getSetting().getDateFormat(), request.getTimestamp()));

            this.addIcon(new Icon(this.getItemStack(ID, other, meta -> this.setMeta(meta, ID, replacer)))
                    .handleClick(e -> {
                        this.playSoundIfPresent();

                        if (!received) {
                            request.cancel();
                        } else if (e.isLeftClick()) {
                            request.accept();
                        } else {
                            request.decline();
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

    private void addBackItem() {
        int[] slots = this.getSlots("ControlItems.Back");

        // An icon whose slots are missing or empty in config is simply not placed.
        if (slots == null || slots.length < 1) {
            return;
        }

        this.addIcon(new Icon(this.getItemStack("ControlItems.Back", meta -> this.setMeta(meta, "ControlItems.Back", s -> s)))
                .handleClick(event -> {
                    this.playSoundIfPresent();
                    new MainGui(this.player).open();
                }).setSlots(slots));
    }
}
