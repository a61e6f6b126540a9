package dev.bralatix.hyronicfriends.gui;

import dev.bralatix.hyronicfriends.api.mail.Mailbox;
import dev.bralatix.hyronicfriends.api.request.RequestList;
import dev.bralatix.hyronicfriends.configs.Message;
import dev.bralatix.hyronicfriends.gui.abstraction.HFGui;
import dev.bralatix.hyronicfriends.gui.icon.Icon;
import dev.bralatix.hyronicfriends.gui.icon.events.IconClickEvent;
import dev.bralatix.hyronicfriends.message.Action;
import dev.bralatix.hyronicfriends.utils.Digital;
import dev.bralatix.hyronicfriends.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * This class represents the main GUI in the BralatixFriends plugin.
 * <p>
 * It is a sub-class of HFGui designed to handle interactions within the main graphical user interface.
 */
public final class MainGui extends HFGui {

    /**
     * Constructor for MainGui.
     *
     * @param player The player who opens this GUI.
     */
    public MainGui(Player player) {
        // The superclass constructor has to run before the null check, so it is reached even with
        // a null player; in that case no inventory is created and no items are loaded.
        super("main", player, -1);

        // If player is null, exit.
        if (player == null) return;

        // Cancel clicks that are not in the top inventory.
        handleClick(event -> {
            // Only clicks outside the top inventory are cancelled here; clicks on this GUI's own
            // slots are left to the icon handlers.
            if (!event.isTopClick()) {
                event.setCancelled(true);
            }
        });

        // Create inventory for this GUI.
        this.inv = Bukkit.getServer().createInventory(this, this.rows, instance.isHookedPAPI()
                ? PlaceholderAPI.setPlaceholders(player, this.title)
                : this.title);

        // Load items.
        load();
    }

    /**
     * Re-opens a freshly built copy of this GUI for the player.
     */
    @Override
    public void refreshGui() {
        // A new instance is built because the counts and statuses are read only once, during
        // construction. Reopening is the only way to show changed values.
        new MainGui(this.player).open();
    }

    /**
     * These methods have no defined behavior.
     */
    @Override
    public void onPreviousPageClick(IconClickEvent event) { }

    @Override
    public void onNextPageClick(IconClickEvent event) { }

    /**
     * Adds items into the inventory.
     */
    private void load() {
        addDecorateItems();   // Add simple decorative items according to the loaded configuration.
        addCloseItem();       // Add close item to this GUI.

        // Check for permissions and add respective items to the GUI.
        if (hasPermission("hyronicfriends.command.friends")) addFriendGuiItem();
        if (hasPermission("hyronicfriends.command.mail")) addMailboxItem();
        if (hasPermission("hyronicfriends.command.block")) addBlockedGuiItem();
        // The friend request list, the request toggle and the notification toggle all use the
        // friends permission, not a permission of their own.
        if (hasPermission("hyronicfriends.command.friends")) addFriendRequestGuiItem();
        if (hasPermission("hyronicfriends.command.friends")) addFriendRequestToggleItem();
        if (hasPermission("hyronicfriends.command.friends")) addToggleNotificationItem();
    }

    /**
     * Adds close item to the GUI.
     */
    private void addCloseItem() {
        int[] slot = getSlots("ControlItems.Close");
        // A missing or empty slot list in the configuration skips the item entirely; no icon is
        // registered.
        if (slot == null || slot.length < 1) return;

        // This key must match the literal paths used inside the lambda below, because the name,
        // lore and model data lookups spell it out again.
        String key = "ControlItems.Close";
        Icon icon = new Icon(
                getItemStack(key, this.user, meta -> {
                            // Set name and lore from message file.
                            String name = Message.getString("GUI." + this.fileName + ".ControlItems.Close.Name");
                            // An empty configured name leaves the display name that getItemStack
                            // produced.
                            if (!name.isEmpty()) {
                                if (instance.isHookedPAPI()) name = PlaceholderAPI.setPlaceholders(this.player, name);
                                meta.setDisplayName(name);
                            }

                            // The configured lines are copied into a new list, so the in-place set
                            // calls below change only this copy.
                            List<String> lore = new ArrayList<>(Message.getStringList("GUI." + this.fileName + ".ControlItems.Close.Lore"));
                            // An empty lore list leaves the item's existing lore unchanged.
                            if (!lore.isEmpty()) {
                                for (int i = 0; i < lore.size(); i++) {
                                    lore.set(i, instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(this.player, lore.get(i)) : lore.get(i));
                                }
                                meta.setLore(lore);
                            }

                            // Set custom model data if it exists in the configuration file.
                            if (this.config.contains("ControlItems.Close.CustomModelData")) {
                                meta.setCustomModelData(this.config.getInt("ControlItems.Close.CustomModelData"));
                            }
                        }
                )
        ).handleClick(
                event -> {
                    playSoundIfPresent();
                    this.player.closeInventory();
                }
        ).setSlots(slot);

        // Add close item to the GUI.
        addIcon(icon);
    }

    /**
     * Adds friend GUI item to the GUI.
     */
    private void addFriendGuiItem() {
        int[] slot = getSlots("RepresentItems.FriendGui");
        if (slot == null || slot.length < 1) return;

        String key = "RepresentItems.FriendGui";
        // The friend count and the limit are captured once, when the item is built, and stay fixed
        // until the GUI is rebuilt.
        int amount = this.user.getFriendList().getList().size();
        int max = this.user.getFriendList().getMaxFriends();

        // Add friend GUI item to the GUI.
        Icon icon = new Icon(
                getItemStack(key, this.user, meta -> {
                            // Set name and lore from message file.
                            String name = Message.getString("GUI." + this.fileName + "." + key + ".Name");
                            if (!name.isEmpty()) {
                                if (instance.isHookedPAPI()) name = PlaceholderAPI.setPlaceholders(this.player, name);
                                meta.setDisplayName(name);
                            }

                            List<String> lore = new ArrayList<>(Message.getStringList("GUI." + this.fileName + "." + key + ".Lore"));
                            if (!lore.isEmpty()) {
                                for (int i = 0; i < lore.size(); i++) {
                                    // replaceAll treats its second argument as a replacement
                                    // pattern, so any '$' or '\' in a formatted number or a STATUS
                                    // message is read as a group reference or an escape, not as
                                    // plain text.
                                    lore.set(i, lore.get(i)
                                            .replaceAll(Utils.getRegex("amount"), Digital.formatThousands(amount))
                                            .replaceAll(Utils.getRegex("max"), max == -1
                                                    ? Message.getString("STATUS.unlimited")
                                                    : Digital.formatThousands(max))
                                    );
                                    // PlaceholderAPI runs after the plugin's own placeholders are
                                    // filled in, so text it inserts is never scanned for amount or
                                    // max.
                                    lore.set(i, instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(this.player, lore.get(i)) : lore.get(i));
                                }
                                meta.setLore(lore);
                            }

                            // Set custom model data if it exists in the configuration file.
                            if (this.config.contains(key + ".CustomModelData")) {
                                meta.setCustomModelData(this.config.getInt(key + ".CustomModelData"));
                            }
                        }
                )
        ).handleClick(
                event -> {
                    playSoundIfPresent();
                    // The list GUIs open at page 1.
                    new FriendListGui(this.player, 1).open();
                }
        ).setSlots(slot);

        // Add friend GUI item to the GUI.
        addIcon(icon);
    }

    /**
     * Adds mailbox item to the GUI.
     */
    private void addMailboxItem() {
        int[] slot = getSlots("RepresentItems.Mailbox");
        if (slot == null || slot.length < 1) return;

        String key = "RepresentItems.Mailbox";
        Mailbox mailbox = this.user.getMailbox();
        int sentAmount = mailbox.getSentMails().size();
        int receivedAmount = mailbox.getReceivedMails().size();
        // The sum is an int, so it only overflows if the two lists together hold more than
        // Integer.MAX_VALUE entries.
        int totalAmount = sentAmount + receivedAmount;

        // Add mailbox item to the GUI.
        Icon icon = new Icon(
                getItemStack(key, this.user, meta -> {
                            // Set name and lore from message file.
                            String name = Message.getString("GUI." + this.fileName + "." + key + ".Name");
                            if (!name.isEmpty()) {
                                if (instance.isHookedPAPI()) name = PlaceholderAPI.setPlaceholders(this.player, name);
                                meta.setDisplayName(name);
                            }

                            List<String> lore = new ArrayList<>(Message.getStringList("GUI." + this.fileName + "." + key + ".Lore"));
                            if (!lore.isEmpty()) {
                                for (int i = 0; i < lore.size(); i++) {
                                    // The total_sent and total_received placeholders are replaced
                                    // before total, so they are already gone when the shorter
                                    // total pattern runs. For example, 3 sent and 5 received mail
                                    // fill in 3, 5 and 8.
                                    lore.set(i, lore.get(i)
                                            .replaceAll(Utils.getRegex("total\\_sent"), Digital.formatThousands(sentAmount))
                                            .replaceAll(Utils.getRegex("total\\_received"), Digital.formatThousands(receivedAmount))
                                            .replaceAll(Utils.getRegex("total"), Digital.formatThousands(totalAmount))
                                    );
                                    lore.set(i, instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(this.player, lore.get(i)) : lore.get(i));
                                }
                                meta.setLore(lore);
                            }

                            // Set custom model data if it exists in the configuration file.
                            if (this.config.contains(key + ".CustomModelData")) {
                                meta.setCustomModelData(this.config.getInt(key + ".CustomModelData"));
                            }
                        }
                )
        ).handleClick(
                event -> {
                    playSoundIfPresent();
                    new MailboxGui(this.player, 1).open();
                }
        ).setSlots(slot);

        // Add mailbox item to the GUI.
        addIcon(icon);
    }

    /**
     * Adds blocked GUI item to the GUI.
     */
    private void addBlockedGuiItem() {
        int[] slot = getSlots("RepresentItems.BlockedGui");
        if (slot == null || slot.length < 1) return;

        String key = "RepresentItems.BlockedGui";
        int amount = this.user.getBlockedList().getList().size();

        // Add blocked GUI item to the GUI.
        Icon icon = new Icon(
                getItemStack(key, this.user, meta -> {
                            // Set name and lore from message file.
                            String name = Message.getString("GUI." + this.fileName + "." + key + ".Name");
                            if (!name.isEmpty()) {
                                if (instance.isHookedPAPI()) name = PlaceholderAPI.setPlaceholders(this.player, name);
                                meta.setDisplayName(name);
                            }

                            List<String> lore = new ArrayList<>(Message.getStringList("GUI." + this.fileName + "." + key + ".Lore"));
                            if (!lore.isEmpty()) {
                                for (int i = 0; i < lore.size(); i++) {
                                    lore.set(i, lore.get(i)
                                            .replaceAll(Utils.getRegex("amount"), Digital.formatThousands(amount))
                                    );
                                    lore.set(i, instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(this.player, lore.get(i)) : lore.get(i));
                                }
                                meta.setLore(lore);
                            }

                            // Set custom model data if it exists in the configuration file.
                            if (this.config.contains(key + ".CustomModelData")) {
                                meta.setCustomModelData(this.config.getInt(key + ".CustomModelData"));
                            }
                        }
                )
        ).handleClick(
                event -> {
                    playSoundIfPresent();
                    new BlockedListGui(this.player, 1).open();
                }
        ).setSlots(slot);

        // Add blocked GUI item to the GUI.
        addIcon(icon);
    }

    /**
     * Adds friend request GUI item to the GUI.
     */
    private void addFriendRequestGuiItem() {
        int[] slot = getSlots("RepresentItems.FriendRequestGui");
        if (slot == null || slot.length < 1) return;

        String key = "RepresentItems.FriendRequestGui";
        RequestList requestList = this.user.getRequestList();
        int sentAmount = requestList.getSentList().size();
        int receivedAmount = requestList.getReceivedList().size();
        int totalAmount = sentAmount + receivedAmount;

        // Add friend request GUI item to the GUI.
        Icon icon = new Icon(
                getItemStack(key, this.user, meta -> {
                            // Set name and lore from message file.
                            String name = Message.getString("GUI." + this.fileName + "." + key + ".Name");
                            if (!name.isEmpty()) {
                                if (instance.isHookedPAPI()) name = PlaceholderAPI.setPlaceholders(this.player, name);
                                meta.setDisplayName(name);
                            }

                            List<String> lore = new ArrayList<>(Message.getStringList("GUI." + this.fileName + "." + key + ".Lore"));
                            if (!lore.isEmpty()) {
                                for (int i = 0; i < lore.size(); i++) {
                                    // The same order applies here: the sent and received
                                    // placeholders go before total. For example, 2 sent and 4
                                    // received requests give a total of 6.
                                    lore.set(i, lore.get(i)
                                            .replaceAll(Utils.getRegex("total\\_sent"), Digital.formatThousands(sentAmount))
                                            .replaceAll(Utils.getRegex("total\\_received"), Digital.formatThousands(receivedAmount))
                                            .replaceAll(Utils.getRegex("total"), Digital.formatThousands(totalAmount))
                                    );
                                    lore.set(i, instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(this.player, lore.get(i)) : lore.get(i));
                                }
                                meta.setLore(lore);
                            }

                            // Set custom model data if it exists in the configuration file.
                            if (this.config.contains(key + ".CustomModelData")) {
                                meta.setCustomModelData(this.config.getInt(key + ".CustomModelData"));
                            }
                        }
                )
        ).handleClick(
                event -> {
                    playSoundIfPresent();
                    new FriendRequestGui(this.player, 1).open();
                }
        ).setSlots(slot);

        // Add friend request GUI item to the GUI.
        addIcon(icon);
    }

    /**
     * Adds friend request toggle item to the GUI.
     */
    private void addFriendRequestToggleItem() {
        int[] slot = getSlots("RepresentItems.FriendRequestToggle");
        if (slot == null || slot.length < 1) return;

        String key = "RepresentItems.FriendRequestToggle";

        // Add friend request toggle item to the GUI.
        Icon icon = new Icon(
                getItemStack(key, this.user, meta -> {
                            // Set name and lore from message file.
                            String name = Message.getString("GUI." + this.fileName + "." + key + ".Name");
                            if (!name.isEmpty()) {
                                if (instance.isHookedPAPI()) name = PlaceholderAPI.setPlaceholders(this.player, name);
                                meta.setDisplayName(name);
                            }

                            List<String> lore = new ArrayList<>(Message.getStringList("GUI." + this.fileName + "." + key + ".Lore"));
                            if (!lore.isEmpty()) {
                                for (int i = 0; i < lore.size(); i++) {
                                    // The status is looked up again for every lore line, so each
                                    // line shows the value held at build time.
                                    lore.set(i, lore.get(i)
                                            .replaceAll(Utils.getRegex("status")
                                                    , Message.getString("STATUS." + (this.user.canRequest() ? "enabled" : "disabled")))
                                    );
                                    lore.set(i, instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(this.player, lore.get(i)) : lore.get(i));
                                }
                                meta.setLore(lore);
                            }

                            // Set custom model data if it exists in the configuration file.
                            if (this.config.contains("RepresentItems.FriendRequestToggle.CustomModelData")) {
                                meta.setCustomModelData(this.config.getInt("RepresentItems.FriendRequestToggle.CustomModelData"));
                            }
                        }
                )
        ).handleClick(
                event -> {
                    playSoundIfPresent();
                    // The new value is the inverse of the current one. It is stored locally first,
                    // and that same value is then sent to the other servers.
                    boolean status = !this.user.canRequest();
                    this.user.setCanRequest(status);

                    // If Bungee is hooked, send action to other servers.
                    if (instance.isHookedBungeeCord()) {
                        // The flag travels as the string "true" or "false" produced by
                        // Boolean.toString.
                        instance.getMessageService().sendAction(this.user.getUUID(), Action.ActionType.UPDATE_USER_CAN_REQUEST, Boolean.toString(status));
                    }

                    // The lore shows the status read when the GUI was built, so a fresh GUI is
                    // opened to show the flipped value.
                    refreshGui();
                }
        ).setSlots(slot);

        // Add friend request toggle item to the GUI.
        addIcon(icon);
    }

    /**
     * Adds toggle notification item to the GUI.
     */
    private void addToggleNotificationItem() {
        int[] slot = getSlots("RepresentItems.ToggleNotification");
        if (slot == null || slot.length < 1) return;

        String key = "RepresentItems.ToggleNotification";

        // Add toggle notification item to the GUI.
        Icon icon = new Icon(
                getItemStack(key, this.user, meta -> {
                            // Set name and lore from message file.
                            String name = Message.getString("GUI." + this.fileName + "." + key + ".Name");
                            if (!name.isEmpty()) {
                                if (instance.isHookedPAPI()) name = PlaceholderAPI.setPlaceholders(this.player, name);
                                meta.setDisplayName(name);
                            }

                            List<String> lore = new ArrayList<>(Message.getStringList("GUI." + this.fileName + "." + key + ".Lore"));
                            if (!lore.isEmpty()) {
                                for (int i = 0; i < lore.size(); i++) {
                                    lore.set(i, lore.get(i)
                                            .replaceAll(Utils.getRegex("status")
                                                    , Message.getString("STATUS." + (this.user.isNotifyOnline() ? "enabled" : "disabled")))
                                    );
                                    lore.set(i, instance.isHookedPAPI() ? PlaceholderAPI.setPlaceholders(this.player, lore.get(i)) : lore.get(i));
                                }
                                meta.setLore(lore);
                            }

                            // Set custom model data if it exists in the configuration file.
                            if (this.config.contains(key + ".CustomModelData")) {
                                meta.setCustomModelData(this.config.getInt(key + ".CustomModelData"));
                            }
                        }
                )
        ).handleClick(
                event -> {
                    // Only the user's local flag is changed here; no action is sent to other
                    // servers.
                    playSoundIfPresent();
                    boolean status = !this.user.isNotifyOnline();
                    this.user.setNotifyOnline(status);
                    // A rebuild is needed here as well; without it the item keeps showing the old
                    // notification status.
                    refreshGui();
                }
        ).setSlots(slot);

        // Add toggle notification item to the GUI.
        addIcon(icon);
    }
}
