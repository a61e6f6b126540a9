/*
 * Contract for a mail between two users, holding sender and target ids, text content, a status and
 * attached items, with operations to send, cancel, mark as read and take or revoke items.
 */
package dev.bralatix.hyronicfriends.api.mail;

import dev.bralatix.hyronicfriends.BralatixFriends;
import dev.bralatix.hyronicfriends.api.user.User;
import dev.bralatix.hyronicfriends.database.SqlDatabase;

import java.util.List;
import java.util.UUID;

import org.bukkit.inventory.ItemStack;

public interface Mail {

    BralatixFriends instance = BralatixFriends.getInstance();
    /**
     * Interface fields are static and final and initialize in textual order, so this reads the
     * instance declared above once, when Mail is initialized, and keeps whatever getDatabase
     * returned then.
     */
    SqlDatabase db = instance.getDatabase();

    UUID getSenderId();

    User getSender();

    UUID getTargetId();

    User getTarget();

    String getContent();

    void setContent(String content);

    Status getStatus();

    void setStatus(Status status);

    long getTimestamp();

    List<ItemStack> getAttachedItems();

    boolean takeItem(ItemStack item);

    boolean takeAllItems();

    boolean revokeItem(ItemStack item);

    boolean revokeAllItems();

    boolean send();

    void cancel();

    void markAsRead();

    enum Status {
        SENT,
        CANCELLED,
        READ;

        public boolean isSent() {
            return this == SENT;
        }

        public boolean isCancelled() {
            return this == CANCELLED;
        }

        public boolean isRead() {
            return this == READ;
        }
    }

}
