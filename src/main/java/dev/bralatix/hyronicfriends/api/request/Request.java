package dev.bralatix.hyronicfriends.api.request;

import dev.bralatix.hyronicfriends.BralatixFriends;
import dev.bralatix.hyronicfriends.api.user.User;
import dev.bralatix.hyronicfriends.database.SqlDatabase;

import java.util.UUID;

/**
 * Common contract for a request from one user to another, with a status and a creation timestamp.
 */
public interface Request {

    BralatixFriends instance = BralatixFriends.getInstance();
    /**
     * Runs after instance in textual order, so it reads the field that is already set. The two
     * lines must stay in this order.
     */
    SqlDatabase db = instance.getDatabase();

    /**
     * Get sender user's uuid
     * @return sender user's uuid
     */
    UUID getSenderId();

    /**
     * Get sender instance
     * @return sender user instance
     */
    User getSender();

    /**
     * Get target user's uuid
     * @return target user's uuid
     */
    UUID getTargetId();

    /**
     * Get target instance
     * @return target user instance
     */
    User getTarget();

    /**
     * Status of request
     * @return Status
     */
    Status getStatus();

    /**
     * Sets the status directly, without going through accept, decline or cancel.
     */
    void setStatus(Status status);

    /**
     * Time when request add to the system
     * @return Request timestamp.
     */
    long getTimestamp();

    /**
     * @return true if request expired.
     */
    boolean isExpired();

    /**
     * Send request to target
     * @return true if success.
     */
    boolean send();

    /**
     * Accept request
     * @return true if success.
     */
    boolean accept();

    /**
     * Decline request
     * @return true if success.
     */
    boolean decline();

    /**
     * Cancel request
     * @return true if success.
     */
    boolean cancel();

    /**
     * Enum constants are singletons, so the == checks below are exact.
     */
    enum Status {
        WAITING,
        ACCEPTED,
        DECLINED,
        CANCELLED;

        public boolean isWaiting() {
            return this == WAITING;
        }

        public boolean isAccepted() {
            return this == ACCEPTED;
        }

        public boolean isDeclined() {
            return this == DECLINED;
        }

        public boolean isCancelled() {
            return this == CANCELLED;
        }

    }

}
