package dev.bralatix.hyronicfriends.data.mail;

import dev.bralatix.hyronicfriends.api.events.PreMailRespondEvent;
import dev.bralatix.hyronicfriends.api.friend.Friend;
import dev.bralatix.hyronicfriends.api.mail.Mail;
import dev.bralatix.hyronicfriends.api.user.User;
import dev.bralatix.hyronicfriends.configs.Message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

/**
 * A mail from sender to target with text and attached items. The items are kept in the row as
 * Base64 text, and the row in `mailbox` is found by sender, target and timestamp.
 */
public final class MailImpl implements Mail {

    private final UUID sender;
    private final UUID target;
    private final long timestamp;
    private final List<ItemStack> items;
    private String content;
    private Status status;

    /**
     * Rebuilds a stored mail; items is the row's text form.
     */
    public MailImpl(UUID sender, UUID target, String content, Status status, long timestamp, String items) {
        this.sender = sender;
        this.target = target;
        this.content = content;
        this.status = status;
        this.timestamp = timestamp;
        this.items = fromText(items);
    }

    /**
     * A new mail, stamped now; send() delivers it.
     */
    public MailImpl(UUID sender, UUID target, String content, List<ItemStack> items) {
        this(sender, target, content, Status.SENT, System.currentTimeMillis(), null);
        this.items.addAll(items);
    }

    @Override
    public UUID getSenderId() {
        return this.sender;
    }

    @Override
    public User getSender() {
        return instance.getUserManager().getUser(this.sender);
    }

    @Override
    public UUID getTargetId() {
        return this.target;
    }

    @Override
    public User getTarget() {
        return instance.getUserManager().getUser(this.target);
    }

    @Override
    public String getContent() {
        return this.content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public Status getStatus() {
        return this.status;
    }

    @Override
    public void setStatus(Status status) {
        this.status = status;
    }

    @Override
    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * A copy holding the attached stacks themselves, so they can be passed back to takeItem or
     * revokeItem.
     */
    @Override
    public List<ItemStack> getAttachedItems() {
        return new ArrayList<>(this.items);
    }

    @Override
    public boolean takeItem(ItemStack item) {
        return moveItems(getTarget().getPlayer(), List.of(item));
    }

    @Override
    public boolean takeAllItems() {
        return moveItems(getTarget().getPlayer(), new ArrayList<>(this.items));
    }

    @Override
    public boolean revokeItem(ItemStack item) {
        return moveItems(getSender().getPlayer(), List.of(item));
    }

    @Override
    public boolean revokeAllItems() {
        return moveItems(getSender().getPlayer(), new ArrayList<>(this.items));
    }

    /**
     * Checks run in order, and the first failure is told to the sender: no data, himself, not
     * friends, mail from him turned off, blocked by the target, a full mailbox.
     */
    @Override
    public boolean send() {
        User sender = getSender();
        User target = getTarget();
        Optional<Friend> friend = sender.getFriendList().findFriend(this.target);

        String fail = null;
        if (target == null) {
            fail = "FAIL.player-not-found";
        } else if (this.sender.equals(this.target)) {
            fail = "FAIL.mail-self";
        } else if (friend.isEmpty()) {
            fail = "FAIL.not-friend";
        } else if (!friend.get().canSendMailTo()) {
            fail = "FAIL.mail-disabled";
        } else if (target.getBlockedList().isBlocked(this.sender)) {
            fail = "FAIL.blocked-by-player";
        } else if (target.getMailbox().getReceivedMails().size() >= target.getMailbox().getMaxSlots()) {
            fail = "FAIL.mailbox-full";
        }

        if (fail != null) {
            Message.tell(sender, fail, target == null ? "" : target.getName());
            return false;
        }

        this.status = Status.SENT;

        String sql = "INSERT INTO `" + instance.getSetting().getDBPrefix() + "mailbox`(`sender`, `target`, `content`, `status`, `timestamp`, `items`) VALUES (?, ?, ?, ?, ?, ?)";
        try (Connection connection = db.getConnection(); PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, this.sender.toString());
            statement.setString(2, this.target.toString());
            statement.setString(3, this.content);
            statement.setString(4, this.status.name());
            statement.setLong(5, this.timestamp);
            statement.setString(6, toText());
            statement.executeUpdate();
        } catch (SQLException e) {
            instance.getLogger().log(Level.SEVERE, "Failed to save the mail of " + sender.getName() + " to " + target.getName() + "!", e);
            return false;
        }

        sender.getMailbox().addSentMail(this);
        target.getMailbox().addReceiveMail(this);
        sender.updateLastSentMail(System.currentTimeMillis());

        Message.tell(target, "MESSAGE.mail-received", sender.getName());
        return true;
    }

    @Override
    public void cancel() {
        respond(Status.CANCELLED);
    }

    @Override
    public void markAsRead() {
        respond(Status.READ);
    }

    /**
     * Fires PreMailRespondEvent. Unless a listener cancels it, the mail takes the event's status,
     * which a listener may have changed.
     */
    private void respond(Status status) {
        PreMailRespondEvent event = new PreMailRespondEvent(this, status);
        Bukkit.getPluginManager().callEvent(event);

        if (event.isCancelled()) return;

        this.status = event.getStatus();
        update();
    }

    /**
     * Puts the given attached items into the player's inventory. What fits leaves the mail; a
     * leftover stays attached with its remaining amount.
     *
     * @return true when anything moved.
     */
    private boolean moveItems(Player player, List<ItemStack> items) {
        if (player == null) return false;

        boolean moved = false;
        for (ItemStack item : items) {
            int index = this.items.indexOf(item);
            if (index < 0) continue;

            // A clone is given, so the inventory never changes the stack held by the mail.
            Map<Integer, ItemStack> leftovers = player.getInventory().addItem(item.clone());
            ItemStack leftover = leftovers.get(0);

            if (leftover == null) {
                this.items.remove(index);
                moved = true;
            } else if (leftover.getAmount() < item.getAmount()) {
                this.items.set(index, leftover);
                moved = true;
            }
        }

        if (moved) update();
        return moved;
    }

    /**
     * Writes the status and the items to the mail's row.
     */
    private void update() {
        String sql = "UPDATE `" + instance.getSetting().getDBPrefix() + "mailbox` SET `status`=?, `items`=? WHERE `sender`=? AND `target`=? AND `timestamp`=?";
        try (Connection connection = db.getConnection(); PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, this.status.name());
            statement.setString(2, toText());
            statement.setString(3, this.sender.toString());
            statement.setString(4, this.target.toString());
            statement.setLong(5, this.timestamp);
            statement.executeUpdate();
        } catch (SQLException e) {
            instance.getLogger().log(Level.SEVERE, "Failed to update a mail of " + this.sender + "!", e);
        }
    }

    /**
     * The items as Base64 of a Bukkit object stream: the count, then each stack.
     */
    private String toText() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (BukkitObjectOutputStream out = new BukkitObjectOutputStream(bytes)) {
            out.writeInt(this.items.size());
            for (ItemStack item : this.items) {
                out.writeObject(item);
            }
        } catch (IOException e) {
            instance.getLogger().log(Level.SEVERE, "Failed to save the items of a mail!", e);
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    /**
     * Reads the form toText writes. Null or empty text gives no items.
     */
    private static List<ItemStack> fromText(String text) {
        List<ItemStack> items = new ArrayList<>();
        if (text == null || text.isEmpty()) return items;

        try (BukkitObjectInputStream in = new BukkitObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(text)))) {
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                items.add((ItemStack) in.readObject());
            }
        } catch (IOException | ClassNotFoundException e) {
            instance.getLogger().log(Level.SEVERE, "Failed to load the items of a mail!", e);
        }
        return items;
    }
}
