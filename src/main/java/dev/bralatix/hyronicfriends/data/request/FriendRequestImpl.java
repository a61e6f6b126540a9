/*
 * Models one friend request between two UUIDs and keeps it in the prefixed requests table. send()
 * checks whether the request may be made, inserts its row and then adds it to both users' request
 * lists. accept, decline and cancel all go through answer(), which moves only a waiting, unexpired
 * request and updates the row matched by sender, target and timestamp. Status is the only state
 * that changes, so once one answer succeeds, any later answer returns false.
 */
package dev.bralatix.hyronicfriends.data.request;

import dev.bralatix.hyronicfriends.api.friend.request.FriendRequest;
import dev.bralatix.hyronicfriends.api.user.User;
import dev.bralatix.hyronicfriends.configs.Message;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.UUID;
import java.util.logging.Level;


/**
 * A friend request from sender to target. Its row in `requests` is found by sender, target and
 * timestamp.
 */
public final class FriendRequestImpl implements FriendRequest {

    /**
     * Sender, target and timestamp never change, so the UPDATE in answer matches the same row the
     * INSERT in send wrote.
     */
    private final UUID sender;
    private final UUID target;
    private final long timestamp;
    /**
     * setStatus changes only this field; only send and answer write the status to the row.
     */
    private Status status;

    /**
     * A new request, still waiting for an answer.
     */
    public FriendRequestImpl(UUID sender, UUID target, long timestamp) {
        this(sender, target, Status.WAITING, timestamp);
    }

    public FriendRequestImpl(UUID sender, UUID target, Status status, long timestamp) {
        this.sender = sender;
        this.target = target;
        this.status = status;
        this.timestamp = timestamp;
    }

    @Override
    public UUID getSenderId() {
        return this.sender;
    }

    @Override
    public User getSender() {
        // Looked up on every call rather than cached; send treats a null target as a player that
        // was not found.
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
     * A lifetime of 0 or less means requests never expire.
     */
    @Override
    public boolean isExpired() {
        long lifetime = instance.getSetting().getRequestLifetime();
        // Example: with a lifetime of 60000 and a timestamp of 1000, the request expires once the
        // clock passes 61000; at exactly 61000 it is still live, because the comparison is strict.
        return lifetime > 0 && this.timestamp + lifetime < System.currentTimeMillis();
    }

    /**
     * Checks run in order, and the first failure is told to the sender: himself, no data,
     * requests off, a block either way, already friends, a waiting request either way, a full
     * friend list on either side.
     */
    @Override
    public boolean send() {
        User sender = getSender();
        User target = getTarget();

        String fail = null;
        // The self check comes first, so a request to oneself reports request-self before the
        // target is even examined.
        if (this.sender.equals(this.target)) {
            fail = "FAIL.request-self";
        } else if (target == null) {
            fail = "FAIL.player-not-found";
        } else if (!target.canRequest()) {
            fail = "FAIL.request-disabled";
        } else if (sender.getBlockedList().isBlocked(this.target)) {
            fail = "FAIL.blocked-player";
        } else if (target.getBlockedList().isBlocked(this.sender)) {
            fail = "FAIL.blocked-by-player";
        } else if (sender.getFriendList().hasFriend(this.target)) {
            fail = "FAIL.already-friend";
        } else if (sender.getRequestList().findWaitingRequest(this.target, true).isPresent()) {
            fail = "FAIL.request-already-sent";
        } else if (sender.getRequestList().findWaitingRequest(this.target, false).isPresent()) {
            fail = "FAIL.request-already-received";
        } else if (sender.getFriendList().isMaxFriends()) {
            fail = "FAIL.max-friends";
        } else if (target.getFriendList().isMaxFriends()) {
            fail = "FAIL.target-max-friends";
        }

        if (fail != null) {
            // When the target is unknown, an empty string fills the name in the message.
            Message.tell(sender, fail, target == null ? "" : target.getName());
            return false;
        }

        // Only the prefix is joined into the SQL text; every value is bound as a parameter, and
        // the status is stored by its enum name.
        String sql = "INSERT INTO `" + instance.getSetting().getDBPrefix() + "requests`(`sender`, `target`, `status`, `timestamp`) VALUES (?, ?, ?, ?)";
        try (Connection connection = db.getConnection(); PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, this.sender.toString());
            statement.setString(2, this.target.toString());
            statement.setString(3, this.status.name());
            statement.setLong(4, this.timestamp);
            statement.executeUpdate();
        } catch (SQLException e) {
            instance.getLogger().log(Level.SEVERE, "Failed to save the friend request of " + sender.getName() + " to " + target.getName() + "!", e);
            return false;
        }

        // Both lists are updated only after the insert succeeds, so a failed insert leaves neither
        // user holding the request.
        sender.getRequestList().addSentRequest(this);
        target.getRequestList().addReceivedRequest(this);

        Message.tell(sender, "SUCCESS.request-sent", target.getName());
        Message.tell(target, "MESSAGE.request-received", sender.getName());
        return true;
    }

    /**
     * The target's answer: the two become friends, unless either friend list is full, which is
     * told to the target and leaves the request waiting.
     */
    @Override
    public boolean accept() {
        // The target's own list is checked first, so when both lists are full the target is told
        // max-friends.
        String fail = getTarget().getFriendList().isMaxFriends() ? "FAIL.max-friends"
                : getSender().getFriendList().isMaxFriends() ? "FAIL.target-max-friends" : null;
        // A request that is no longer waiting skips this message and falls through to answer,
        // which returns false.
        if (fail != null && this.status.isWaiting()) {
            Message.tell(getTarget(), fail, getSender().getName());
            return false;
        }
        if (!answer(Status.ACCEPTED)) return false;

        // Here addFriend is called only on the target's friend list, with the sender's id.
        getTarget().getFriendList().addFriend(this.sender);
        Message.tell(getTarget(), "SUCCESS.request-accepted", getSender().getName());
        Message.tell(getSender(), "MESSAGE.request-accepted", getTarget().getName());
        return true;
    }

    @Override
    public boolean decline() {
        if (!answer(Status.DECLINED)) return false;

        Message.tell(getTarget(), "SUCCESS.request-declined", getSender().getName());
        Message.tell(getSender(), "MESSAGE.request-declined", getTarget().getName());
        return true;
    }

    /**
     * The sender takes the request back.
     */
    @Override
    public boolean cancel() {
        if (!answer(Status.CANCELLED)) return false;

        Message.tell(getSender(), "SUCCESS.request-cancelled", getTarget().getName());
        Message.tell(getTarget(), "MESSAGE.request-cancelled", getSender().getName());
        return true;
    }

    /**
     * Moves a waiting, unexpired request to the given status and writes it to its row.
     *
     * @return false when the request was no longer waiting or had expired.
     */
    private boolean answer(Status status) {
        // With a lifetime of 0 or less, isExpired is always false, so only the status can refuse
        // the answer.
        if (!this.status.isWaiting() || isExpired()) return false;

        // The status is set before the write, so the in-memory status changes even when the UPDATE
        // throws.
        this.status = status;

        String sql = "UPDATE `" + instance.getSetting().getDBPrefix() + "requests` SET `status`=? WHERE `sender`=? AND `target`=? AND `timestamp`=?";
        try (Connection connection = db.getConnection(); PreparedStatement statement = connection.prepareStatement(sql)) {
            // The parameter order follows the placeholders: the new status, then the three key
            // columns.
            statement.setString(1, status.name());
            statement.setString(2, this.sender.toString());
            statement.setString(3, this.target.toString());
            statement.setLong(4, this.timestamp);
            statement.executeUpdate();
        } catch (SQLException e) {
            instance.getLogger().log(Level.SEVERE, "Failed to update a friend request of " + this.sender + "!", e);
        }
        return true;
    }
}
