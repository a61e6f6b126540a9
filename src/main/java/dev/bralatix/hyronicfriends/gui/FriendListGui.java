/*
 * Builds a paged inventory menu of the viewing player's friends, one icon per friend, which opens
 * that friend's settings menu when clicked. The constructor loads the time-unit messages, picks a
 * sort filter, orders the friend list, works out the page count, resolves the title and creates
 * the inventory, and then load() places every icon. Control icons cycle through the five filters,
 * go to other menus or move between pages. Each filter change and each page move builds and opens
 * a new instance through the private constructor, so a filter chosen by a click lasts across pages
 * instead of going back to the configured one.
 */
package dev.bralatix.hyronicfriends.gui;

import dev.bralatix.hyronicfriends.api.friend.Friend;
import dev.bralatix.hyronicfriends.api.friend.FriendList;
import dev.bralatix.hyronicfriends.api.user.User;
import dev.bralatix.hyronicfriends.configs.Message;
import dev.bralatix.hyronicfriends.gui.abstraction.HFGui;
import dev.bralatix.hyronicfriends.gui.icon.Icon;
import dev.bralatix.hyronicfriends.gui.icon.events.IconClickEvent;
import dev.bralatix.hyronicfriends.utils.DateUtils;
import dev.bralatix.hyronicfriends.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.joda.time.Period;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

public final class FriendListGui extends HFGui {

  /**
   * Resolved once per menu and used for the player placeholder in friend lore and in the
   * not-friend message.
   */
  private final String PLAYER_REGEX = Utils.getRegex("player");

  /**
   * Localized unit words read from the FORMAT messages; formatOfflineTime puts them after each
   * number of the last-online duration.
   */
  private String YEARS, MONTHS, WEEKS, DAYS, HOURS, MINUTES, SECONDS;

  /**
   * Decides the order of friends and which of the five filter icons load() shows; it is fixed for
   * the life of this instance.
   */
  private Filter filter;

  /**
   * Friends in display order; addRepresentItem reads from it by absolute index across all pages.
   */
  private List<Friend> friends;

  private String DATE_FORMAT;

  /**
   * Inventory slots for friend icons in fill order; its length is the number of friends shown on
   * each page.
   */
  private int[] slots;

  /**
   * At least 1, so an empty friend list still counts as one page and the page buttons stay hidden.
   */
  private int maxPages;

  /**
   * Opens with the filter from the config's Settings.Filter; every later page or filter change
   * goes through the private constructor instead.
   */
  public FriendListGui(Player player, int page) {
    super("friend_list", player, page);

    // With no player the constructor stops here, so no field below is set, no inventory is created
    // and load() never runs.
    if (player == null) return;

    this.YEARS = Message.getString("FORMAT.years");
    this.MONTHS = Message.getString("FORMAT.months");
    this.WEEKS = Message.getString("FORMAT.weeks");
    this.DAYS = Message.getString("FORMAT.days");
    this.HOURS = Message.getString("FORMAT.hours");
    this.MINUTES = Message.getString("FORMAT.minutes");
    this.SECONDS = Message.getString("FORMAT.seconds");

    this.filter = Filter.DEFAULT;

    // Config value is upper-cased before lookup, so "name_ascending" also matches; a name that is
    // not a constant makes valueOf throw and the DEFAULT set above stays.
    try {
      this.filter = Filter.valueOf(this.config.getString("Settings.Filter", "DEFAULT").toUpperCase());
    } catch (Exception ignored) {

    }

    FriendList friendList = this.user.getFriendList();

    this.friends = new ArrayList<>();

    this.DATE_FORMAT = this.instance.getSetting().getDateFormat();

    this.slots = getSlots("RepresentItems");

    // Each case orders the list; the order has to be final before maxPages and addRepresentItem
    // use positions in it.
    switch (filter) {
      case PLAYER_ONLINE: {
        this.friends = friendList.getList()
            .stream()
            .sorted((x, y) -> Boolean.compare(y.getUser().isOnline(), x.getUser().isOnline()))
            .collect(Collectors.toList());
        break;
      }

      case NAME_ASCENDING: {
        this.friends = this.sortList(friendList.getList(), true);
        break;
      }

      case NAME_DESCENDING:
      // Both share sortList with ascending false: sortList checks the current filter, so
      // NAME_DESCENDING sorts names Z to A and RECENTLY_ADDED sorts by timestamp, newest first.
      case RECENTLY_ADDED: {
        this.friends = this.sortList(friendList.getList(), false);
        break;
      }

      default: {
        // DEFAULT keeps whatever order the friend list gives.
        this.friends = friendList.getList();
        break;
      }
    }

    // Example: 30 friends and 28 slots give ceil(1.07) = 2 pages; 0 friends give 0, raised to 1.
    this.maxPages = Math.max(1, (int) Math.ceil((double) this.friends.size() / this.slots.length));

    this.handleClick(c -> {
      // Clicks for which isTopClick is false get cancelled.
      if (!c.isTopClick()) {
        c.setCancelled(true);
      }
    });

    // Page placeholders in the title are replaced before the title goes to Bukkit, since an
    // inventory's title is set when it is created.
    this.title = this.title.replaceAll(Utils.getRegex("page(s)?"), Integer.toString(page))
        .replaceAll(Utils.getRegex("max(\\_|\\-)?page(s)?"), Integer.toString(this.maxPages));

    this.inv = Bukkit.getServer()
        .createInventory(this, this.rows, this.instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(player, this.title) : this.title);

    this.load();
  }

  /**
   * Same steps as the public constructor, except the filter comes from the caller rather than the
   * config, which lets the previous/next buttons and the filter icons keep the current filter.
   */
  private FriendListGui(Player player, Filter filter, int page) {
    super("friend_list", player, page);

    if (player == null) return;

    this.YEARS = Message.getString("FORMAT.years");
    this.MONTHS = Message.getString("FORMAT.months");
    this.WEEKS = Message.getString("FORMAT.weeks");
    this.DAYS = Message.getString("FORMAT.days");
    this.HOURS = Message.getString("FORMAT.hours");
    this.MINUTES = Message.getString("FORMAT.minutes");
    this.SECONDS = Message.getString("FORMAT.seconds");

    this.filter = filter;

    FriendList friendList = this.user.getFriendList();

    this.friends = new ArrayList<>();

    this.DATE_FORMAT = this.instance.getSetting().getDateFormat();

    this.slots = getSlots("RepresentItems");

    switch (filter) {
      case PLAYER_ONLINE: {
        this.friends = friendList.getList()
            .stream()
            .sorted((x, y) -> Boolean.compare(y.getUser().isOnline(), x.getUser().isOnline()))
            .collect(Collectors.toList());
        break;
      }

      case NAME_ASCENDING: {
        this.friends = this.sortList(friendList.getList(), true);
        break;
      }

      case NAME_DESCENDING:
      case RECENTLY_ADDED: {
        this.friends = this.sortList(friendList.getList(), false);
        break;
      }

      default: {
        this.friends = friendList.getList();
        break;
      }
    }

    this.maxPages = Math.max(1, (int) Math.ceil((double) this.friends.size() / this.slots.length));

    this.handleClick(c -> {
      if (!c.isTopClick()) {
        c.setCancelled(true);
      }
    });

    this.title = this.title.replaceAll(Utils.getRegex("page(s)?"), Integer.toString(page))
        .replaceAll(Utils.getRegex("max(\\_|\\-)?page(s)?"), Integer.toString(this.maxPages));

    this.inv = Bukkit.getServer()
        .createInventory(this, this.rows, this.instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(player, this.title) : this.title);

    this.load();
  }

  /**
   * Intentionally empty here; the contents are built once in load() and a fresh instance replaces
   * this one on every change.
   */
  @Override
  public void refreshGui() {

  }

  @Override
  public void onPreviousPageClick(IconClickEvent event) {
    playSoundIfPresent();

    // Page 1 has no previous page; the button is only added when page > 1, so this guard covers
    // clicks that arrive anyway.
    if (this.page < 2) return;

    // The pre-decrement also lowers this instance's page before the new menu opens one page lower.
    new FriendListGui(this.player, this.filter, --this.page).open();
  }

  @Override
  public void onNextPageClick(IconClickEvent event) {
    playSoundIfPresent();

    // No page after the last one; e.g. with maxPages 2, a click on page 2 does nothing beyond the
    // sound.
    if (this.page >= this.maxPages) return;

    new FriendListGui(this.player, this.filter, ++this.page).open();
  }

  /**
   * A new filter always starts again at page 1, because the old page number may not exist under
   * the new order.
   */
  private void reopenGui(Filter filter) {
    new FriendListGui(this.player, filter, 1).open();
  }

  /**
   * Fills the inventory: decorations, then only the filter icon that matches the current filter,
   * then the navigation icons, then friends and page buttons.
   */
  private void load() {
    this.addDecorateItems();

    switch (this.filter) {
      case DEFAULT: {
        this.addFilterDefaultItem();
        break;
      }

      case PLAYER_ONLINE: {
        this.addFilterPlayerOnlineItem();
        break;
      }

      case NAME_ASCENDING: {
        this.addFilterNameAscending();
        break;
      }

      case NAME_DESCENDING: {
        this.addFilterNameDescending();
        break;
      }

      case RECENTLY_ADDED: {
        this.addFilterRecentlyAddedItem();
        break;
      }
    }

    this.addBackItem();
    this.addSwitchToFriendListGui();

    // The mailbox and blocked-list shortcuts appear only for players with the matching command
    // permission; the other icons are always added when their slots are configured.
    if (this.hasPermission("hyronicfriends.command.mail"))
      this.addSwitchToMailboxGui();

    if (this.hasPermission("hyronicfriends.command.block"))
      this.addSwitchToBlockedGui();

    this.addSwitchToFriendRequestGui();

    this.addRepresentItem();
  }

  /**
   * Fills one page of friend icons. Example: page 2 with 28 slots and 30 friends runs i from 28 up
   * to min(30, 56) = 30, so friends 28 and 29 land in slots[0] and slots[1].
   */
  private void addRepresentItem() {
    // Separate from i, so slots are counted from the first slot on each page rather than by the
    // friend's position in the whole list.
    int indexInFriends = 0;

    int max = Math.min(this.friends.size(), (this.page * this.slots.length));

    for (int i = (this.page - 1) * this.slots.length; i < max; i++) {
      Friend friend = this.friends.get(i);
      User user = friend.getUser();
      // This local shadows the viewer field, so PlaceholderAPI in the name and lore below resolves
      // against the friend, not the viewer.
      OfflinePlayer player = user.getOfflinePlayer();
      // Online users get 0 instead of their stored last-online time.
      long lastOnline = user.isOnline() ? 0L : user.getLastOnline();

      // Online and offline friends each take their look and text from their own config section.
      String configPath = "RepresentItems." + (user.isOnline() ? "OnlinePlayers" : "OfflinePlayers");
      // The friend's server name is only shown when the BungeeCord hook is active and the friend
      // is online; otherwise the unknown-status message is used.
      String server = this.instance.isHookedBungeeCord() && user.isOnline() ? user.getServer() : Message.getString("STATUS.unknown");

      final ItemStack itemStack = getItemStack(configPath, user, itemMeta -> {
        String userStatus = Message.getString("STATUS." + (user.isOnline() ? "online" : "offline"));

        String name = Message.getString("GUI." + this.fileName + "." + configPath + ".Name");

        // An empty configured name leaves the item's own display name untouched.
        if (!name.isEmpty()) {
          if (this.instance.isHookedPAPI()) {
            name = PlaceholderAPI.setPlaceholders(player, name);
          }

          itemMeta.setDisplayName(name.replaceAll(Utils.getRegex("player"), user.getName())
              .replaceAll(Utils.getRegex("status"), userStatus)
              .replaceAll(Utils.getRegex("server"), server));
        }

        // Copied into a new ArrayList so lines can be replaced in place without changing the list
        // that Message returned.
        List<String> lore = new ArrayList<>(Message.getStringList("GUI." + this.fileName + "." + configPath + ".Lore"));

        if (!lore.isEmpty()) {
          for (int j = 0; j < lore.size(); j++) {
            String line = lore.get(j);

            String text = line.replaceAll(this.PLAYER_REGEX, user.getName())
                .replaceAll(Utils.getRegex("time"), DateUtils.format(this.DATE_FORMAT, friend.getTimestamp()))
                .replaceAll(Utils.getRegex("status"), userStatus)
                .replaceAll(Utils.getRegex("last\\_online"), formatOfflineTime(lastOnline))
                .replaceAll(Utils.getRegex("server"), server);

            lore.set(j, this.instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(player, text) : text);
          }

          itemMeta.setLore(lore);
        }

        // CustomModelData is only set when the path exists, so items without it keep the default
        // model.
        if (this.config.contains(configPath + ".CustomModelData")) {
          itemMeta.setCustomModelData(this.config.getInt(configPath + ".CustomModelData"));
        }
      });

      this.addIcon(new Icon(itemStack)
          .handleClick(c -> {
            playSoundIfPresent();

            // Friendship is checked again at click time, because the list was captured when the
            // menu was built and the friend may have been removed since.
            if (!this.user.getFriendList().hasFriend(user.getUUID())) {
              this.player.sendMessage(Message.getString("FAIL.not-friend")
                  .replaceAll(this.PLAYER_REGEX, user.getName()));
              // The menu is closed after the message rather than left showing a friend who is no
              // longer on the list.
              this.player.closeInventory();
              return;
            }

            new FriendSettingsGui(this.player, friend).open();
          })
          .setSlots(this.slots[indexInFriends++]));
    }

    // Page buttons are added after the friend icons and only where a page exists in that
    // direction.
    if (this.page > 1) {
      this.addPreviousButton(this.maxPages);
    }

    if (this.page < this.maxPages) {
      this.addNextButton(this.maxPages);
    }
  }

  /**
   * Returns the player to the main menu; nothing is added when the back item has no configured
   * slots.
   */
  private void addBackItem() {
    int[] slots = getSlots("ControlItems.Back");

    // Missing or empty slot config means the icon is skipped rather than placed nowhere.
    if (slots == null || slots.length < 1) return;

    String configPath = "ControlItems.Back";

    this.addIcon(new Icon(getItemStack(configPath, itemMeta -> {
      String name = Message.getString("GUI." + this.fileName + "." + configPath + ".Name");

      if (!name.isEmpty()) {
        if (this.instance.isHookedPAPI()) {
          name = PlaceholderAPI.setPlaceholders(this.player, name);
        }

        itemMeta.setDisplayName(name);
      }

      List<String> lore = new ArrayList<>(Message.getStringList("GUI." + this.fileName + "." + configPath + ".Lore"));

      if (!lore.isEmpty()) {
        for (int i = 0; i < lore.size(); i++) {
          String text = lore.get(i);
          // Lore lines only get PlaceholderAPI treatment here; control items have no other
          // placeholders.
          lore.set(i, this.instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(this.player, text) : text);
        }

        itemMeta.setLore(lore);
      }

      if (this.config.contains(configPath + ".CustomModelData")) {
        itemMeta.setCustomModelData(this.config.getInt(configPath + ".CustomModelData"));
      }
    }))
        .handleClick(c -> {
          playSoundIfPresent();

          new MainGui(this.player).open();
        })
        .setSlots(slots));
  }

  /**
   * Shown while the filter is DEFAULT; left click moves to PLAYER_ONLINE and any other click to
   * RECENTLY_ADDED.
   */
  private void addFilterDefaultItem() {
    int[] slots = getSlots("ControlItems.FilterDefault");

    if (slots == null || slots.length < 1) return;

    String configPath = "ControlItems.FilterDefault";

    this.addIcon(new Icon(getItemStack(configPath, itemMeta -> {
      String name = Message.getString("GUI." + this.fileName + "." + configPath + ".Name");

      if (!name.isEmpty()) {
        if (this.instance.isHookedPAPI()) {
          name = PlaceholderAPI.setPlaceholders(this.player, name);
        }

        itemMeta.setDisplayName(name);
      }

      List<String> lore = new ArrayList<>(Message.getStringList("GUI." + this.fileName + "." + configPath + ".Lore"));

      if (!lore.isEmpty()) {
        for (int i = 0; i < lore.size(); i++) {
          String text = lore.get(i);
          lore.set(i, this.instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(this.player, text) : text);
        }

        itemMeta.setLore(lore);
      }

      if (this.config.contains(configPath + ".CustomModelData")) {
        itemMeta.setCustomModelData(this.config.getInt(configPath + ".CustomModelData"));
      }
    }))
        .handleClick(c -> {
          playSoundIfPresent();
          // Left and right clicks walk the filters in a ring, DEFAULT, PLAYER_ONLINE,
          // NAME_ASCENDING, NAME_DESCENDING, RECENTLY_ADDED, forward or backward; the other four
          // filter icons keep the same ring.
          reopenGui(c.isLeftClick() ? Filter.PLAYER_ONLINE : Filter.RECENTLY_ADDED);
        })
        .setSlots(slots));
  }

  /**
   * Shown while friends are sorted online-first; left click goes to NAME_ASCENDING, any other
   * click back to DEFAULT.
   */
  private void addFilterPlayerOnlineItem() {
    int[] slots = getSlots("ControlItems.FilterPlayerOnline");

    if (slots == null || slots.length < 1) return;

    String configPath = "ControlItems.FilterPlayerOnline";

    this.addIcon(new Icon(getItemStack(configPath, itemMeta -> {
      String name = Message.getString("GUI." + this.fileName + "." + configPath + ".Name");

      if (!name.isEmpty()) {
        if (this.instance.isHookedPAPI()) {
          name = PlaceholderAPI.setPlaceholders(this.player, name);
        }

        itemMeta.setDisplayName(name);
      }

      List<String> lore = new ArrayList<>(Message.getStringList("GUI." + this.fileName + "." + configPath + ".Lore"));

      if (!lore.isEmpty()) {
        for (int i = 0; i < lore.size(); i++) {
          String text = lore.get(i);
          lore.set(i, this.instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(this.player, text) : text);
        }

        itemMeta.setLore(lore);
      }

      if (this.config.contains(configPath + ".CustomModelData")) {
        itemMeta.setCustomModelData(this.config.getInt(configPath + ".CustomModelData"));
      }
    }))
        .handleClick(c -> {
          playSoundIfPresent();
          reopenGui(c.isLeftClick() ? Filter.NAME_ASCENDING : Filter.DEFAULT);
        })
        .setSlots(slots));
  }

  /**
   * Shown for A to Z order; left click goes to NAME_DESCENDING, any other click back to
   * PLAYER_ONLINE.
   */
  private void addFilterNameAscending() {
    int[] slots = getSlots("ControlItems.FilterNameAscending");

    if (slots == null || slots.length < 1) return;

    String configPath = "ControlItems.FilterNameAscending";

    this.addIcon(new Icon(getItemStack(configPath, itemMeta -> {
      String name = Message.getString("GUI." + this.fileName + "." + configPath + ".Name");

      if (!name.isEmpty()) {
        if (this.instance.isHookedPAPI()) {
          name = PlaceholderAPI.setPlaceholders(this.player, name);
        }

        itemMeta.setDisplayName(name);
      }

      List<String> lore = new ArrayList<>(Message.getStringList("GUI." + this.fileName + "." + configPath + ".Lore"));

      if (!lore.isEmpty()) {
        for (int i = 0; i < lore.size(); i++) {
          String text = lore.get(i);
          lore.set(i, this.instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(this.player, text) : text);
        }

        itemMeta.setLore(lore);
      }

      if (this.config.contains(configPath + ".CustomModelData")) {
        itemMeta.setCustomModelData(this.config.getInt(configPath + ".CustomModelData"));
      }
    }))
        .handleClick(c -> {
          playSoundIfPresent();
          reopenGui(c.isLeftClick() ? Filter.NAME_DESCENDING : Filter.PLAYER_ONLINE);
        })
        .setSlots(slots));
  }

  /**
   * Shown for Z to A order; left click goes to RECENTLY_ADDED, any other click back to
   * NAME_ASCENDING.
   */
  private void addFilterNameDescending() {
    int[] slots = getSlots("ControlItems.FilterNameDescending");

    if (slots == null || slots.length < 1) return;

    String configPath = "ControlItems.FilterNameDescending";

    this.addIcon(new Icon(getItemStack(configPath, itemMeta -> {
      String name = Message.getString("GUI." + this.fileName + "." + configPath + ".Name");

      if (!name.isEmpty()) {
        if (this.instance.isHookedPAPI()) {
          name = PlaceholderAPI.setPlaceholders(this.player, name);
        }

        itemMeta.setDisplayName(name);
      }

      List<String> lore = new ArrayList<>(Message.getStringList("GUI." + this.fileName + "." + configPath + ".Lore"));

      if (!lore.isEmpty()) {
        for (int i = 0; i < lore.size(); i++) {
          String text = lore.get(i);
          lore.set(i, this.instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(this.player, text) : text);
        }

        itemMeta.setLore(lore);
      }

      if (this.config.contains(configPath + ".CustomModelData")) {
        itemMeta.setCustomModelData(this.config.getInt(configPath + ".CustomModelData"));
      }
    }))
        .handleClick(c -> {
          playSoundIfPresent();
          reopenGui(c.isLeftClick() ? Filter.RECENTLY_ADDED : Filter.NAME_ASCENDING);
        })
        .setSlots(slots));
  }

  /**
   * Shown for newest-first order; left click wraps round to DEFAULT, any other click goes back to
   * NAME_DESCENDING.
   */
  private void addFilterRecentlyAddedItem() {
    int[] slots = getSlots("ControlItems.FilterRecentlyAdded");

    if (slots == null || slots.length < 1) return;

    String configPath = "ControlItems.FilterRecentlyAdded";

    this.addIcon(new Icon(getItemStack(configPath, itemMeta -> {
      String name = Message.getString("GUI." + this.fileName + "." + configPath + ".Name");

      if (!name.isEmpty()) {
        if (this.instance.isHookedPAPI()) {
          name = PlaceholderAPI.setPlaceholders(this.player, name);
        }

        itemMeta.setDisplayName(name);
      }

      List<String> lore = new ArrayList<>(Message.getStringList("GUI." + this.fileName + "." + configPath + ".Lore"));

      if (!lore.isEmpty()) {
        for (int i = 0; i < lore.size(); i++) {
          String text = lore.get(i);
          lore.set(i, this.instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(this.player, text) : text);
        }

        itemMeta.setLore(lore);
      }

      if (this.config.contains(configPath + ".CustomModelData")) {
        itemMeta.setCustomModelData(this.config.getInt(configPath + ".CustomModelData"));
      }
    }))
        .handleClick(c -> {
          playSoundIfPresent();
          reopenGui(c.isLeftClick() ? Filter.DEFAULT : Filter.NAME_DESCENDING);
        })
        .setSlots(slots));
  }

  /**
   * Points at this same menu, so it gets no click handler here, unlike the other switch icons.
   */
  private void addSwitchToFriendListGui() {
    int[] slots = getSlots("ControlItems.SwitchToFriendListGui");

    if (slots == null || slots.length < 1) return;

    String configPath = "ControlItems.SwitchToFriendListGui";

    this.addIcon(new Icon(getItemStack(configPath, itemMeta -> {
      String name = Message.getString("GUI." + this.fileName + "." + configPath + ".Name");

      if (!name.isEmpty()) {
        if (this.instance.isHookedPAPI()) {
          name = PlaceholderAPI.setPlaceholders(this.player, name);
        }

        itemMeta.setDisplayName(name);
      }

      List<String> lore = new ArrayList<>(Message.getStringList("GUI." + this.fileName + "." + configPath + ".Lore"));

      if (!lore.isEmpty()) {
        for (int i = 0; i < lore.size(); i++) {
          String text = lore.get(i);
          lore.set(i, this.instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(this.player, text) : text);
        }

        itemMeta.setLore(lore);
      }

      if (this.config.contains(configPath + ".CustomModelData")) {
        itemMeta.setCustomModelData(this.config.getInt(configPath + ".CustomModelData"));
      }
    }))
        .setSlots(slots));
  }

  /**
   * Opens the mailbox menu at page 1; load() adds it only for players with the mail permission.
   */
  private void addSwitchToMailboxGui() {
    int[] slots = getSlots("ControlItems.SwitchToMailboxGui");

    if (slots == null || slots.length < 1) return;

    String configPath = "ControlItems.SwitchToMailboxGui";

    this.addIcon(new Icon(getItemStack(configPath, itemMeta -> {
      String name = Message.getString("GUI." + this.fileName + "." + configPath + ".Name");

      if (!name.isEmpty()) {
        if (this.instance.isHookedPAPI()) {
          name = PlaceholderAPI.setPlaceholders(this.player, name);
        }

        itemMeta.setDisplayName(name);
      }

      List<String> lore = new ArrayList<>(Message.getStringList("GUI." + this.fileName + "." + configPath + ".Lore"));

      if (!lore.isEmpty()) {
        for (int i = 0; i < lore.size(); i++) {
          String text = lore.get(i);
          lore.set(i, this.instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(this.player, text) : text);
        }

        itemMeta.setLore(lore);
      }

      if (this.config.contains(configPath + ".CustomModelData")) {
        itemMeta.setCustomModelData(this.config.getInt(configPath + ".CustomModelData"));
      }
    }))
        .handleClick(c -> {
          playSoundIfPresent();

          new MailboxGui(this.player, 1).open();
        })
        .setSlots(slots));
  }

  /**
   * Opens the blocked-players menu at page 1; load() adds it only for players with the block
   * permission.
   */
  private void addSwitchToBlockedGui() {
    int[] slots = getSlots("ControlItems.SwitchToBlockedGui");

    if (slots == null || slots.length < 1) return;

    String configPath = "ControlItems.SwitchToBlockedGui";

    this.addIcon(new Icon(getItemStack(configPath, itemMeta -> {
      String name = Message.getString("GUI." + this.fileName + "." + configPath + ".Name");

      if (!name.isEmpty()) {
        if (this.instance.isHookedPAPI()) {
          name = PlaceholderAPI.setPlaceholders(this.player, name);
        }

        itemMeta.setDisplayName(name);
      }

      List<String> lore = new ArrayList<>(Message.getStringList("GUI." + this.fileName + "." + configPath + ".Lore"));

      if (!lore.isEmpty()) {
        for (int i = 0; i < lore.size(); i++) {
          String text = lore.get(i);
          lore.set(i, this.instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(this.player, text) : text);
        }

        itemMeta.setLore(lore);
      }

      if (this.config.contains(configPath + ".CustomModelData")) {
        itemMeta.setCustomModelData(this.config.getInt(configPath + ".CustomModelData"));
      }
    }))
        .handleClick(c -> {
          playSoundIfPresent();

          new BlockedListGui(this.player, 1).open();
        })
        .setSlots(slots));
  }

  /**
   * Opens the friend request menu at page 1 and is added for every viewer.
   */
  private void addSwitchToFriendRequestGui() {
    int[] slots = getSlots("ControlItems.SwitchToFriendRequestGui");

    if (slots == null || slots.length < 1) return;

    String configPath = "ControlItems.SwitchToFriendRequestGui";

    this.addIcon(new Icon(getItemStack(configPath, itemMeta -> {
      String name = Message.getString("GUI." + this.fileName + "." + configPath + ".Name");

      if (!name.isEmpty()) {
        if (this.instance.isHookedPAPI()) {
          name = PlaceholderAPI.setPlaceholders(this.player, name);
        }

        itemMeta.setDisplayName(name);
      }

      List<String> lore = new ArrayList<>(Message.getStringList("GUI." + this.fileName + "." + configPath + ".Lore"));

      if (!lore.isEmpty()) {
        for (int i = 0; i < lore.size(); i++) {
          String text = lore.get(i);
          lore.set(i, this.instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(this.player, text) : text);
        }

        itemMeta.setLore(lore);
      }

      if (this.config.contains(configPath + ".CustomModelData")) {
        itemMeta.setCustomModelData(this.config.getInt(configPath + ".CustomModelData"));
      }
    }))
        .handleClick(c -> {
          playSoundIfPresent();

          new FriendRequestGui(this.player, 1).open();
        })
        .setSlots(slots));
  }

  /**
   * Returns a sorted copy; the comparator reads this.filter, so the result depends on the filter
   * as well as on the ascending flag.
   */
  private List<Friend> sortList(Collection<Friend> list, boolean ascending) {
    // With fewer than two friends there is nothing to sort, so a plain copy is returned.
    if (list.isEmpty() || list.size() < 2) return new ArrayList<>(list);

    List<Friend> sortedList = new LinkedList<>(list);

    sortedList.sort((x, y) -> {
      switch (this.filter) {
        case DEFAULT:
        case PLAYER_ONLINE:
        case RECENTLY_ADDED: {
          // Timestamp filters sort newest first whatever the ascending flag says; e.g. timestamps
          // 100 and 200 put the 200 friend first.
          return Long.compare(y.getTimestamp(), x.getTimestamp());
        }

        case NAME_ASCENDING:
        case NAME_DESCENDING: {
          // Names compare without regard to case, so "alex" and "Alex" rank equal and keep their
          // relative order.
          return ascending ? x.getName().compareToIgnoreCase(y.getName()) : y.getName().compareToIgnoreCase(x.getName());
        }
      }

      // Only reached for a filter not listed above; returning 0 leaves such friends in their
      // current order.
      return 0;
    });

    return sortedList;
  }

  /**
   * Formats the time from target up to now as a duration like "2 <days> 3 <hours>", using the
   * loaded unit words.
   */
  private String formatOfflineTime(long target) {
    // Period runs from target to now and is split into years, months, weeks, days, hours, minutes
    // and seconds, so 10 days shows as 1 week and 3 days.
    Period period = new Period(target, System.currentTimeMillis());

    PeriodFormatter formatter = new PeriodFormatterBuilder()
        .printZeroRarelyLast()
        .appendYears().appendSuffix(" " + this.YEARS + " ")
        .appendMonths().appendSuffix(" " + this.MONTHS + " ")
        .appendWeeks().appendSuffix(" " + this.WEEKS + " ")
        .appendDays().appendSuffix(" " + this.DAYS + " ")
        .appendHours().appendSuffix(" " + this.HOURS + " ")
        .appendMinutes().appendSuffix(" " + this.MINUTES + " ")
        .appendSeconds().appendSuffix(" " + this.SECONDS)
        .toFormatter();

    // Each suffix ends with a space so parts stay apart; trim drops the one left after the last
    // printed field.
    return formatter.print(period)
        .trim();
  }

  /**
   * Sort modes for the friend list, selected from config or by clicking the filter icon.
   */
  private enum Filter {

    DEFAULT, PLAYER_ONLINE, NAME_ASCENDING, NAME_DESCENDING, RECENTLY_ADDED;

  }

}
