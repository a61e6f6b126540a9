package dev.bralatix.hyronicfriends.api.friend;

import com.google.gson.JsonObject;

import dev.bralatix.hyronicfriends.BralatixFriends;
import dev.bralatix.hyronicfriends.api.user.User;

import java.util.UUID;

/**
 * One entry in a user's friend list. Each permission has a settable flag (canX/setCanX) and a
 * separate canXTo check.
 */
public interface Friend {

    /**
     * Implicitly public static final, so this is read once, when the interface is initialized.
     */
    BralatixFriends instance = BralatixFriends.getInstance();

    /**
     * This entry written as a JSON object.
     */
    JsonObject getAsJsonObject();

    /**
     * Get uuid of Friend
     *
     * @return uuid of friend
     */
    UUID getUUID();

    /**
     * Get name of Friend
     *
     * @return name of friend
     */
    String getName();

    /**
     * Get user instance
     *
     * @return User of friend
     */
    User getUser();

    /**
     * Get UNIX timestamp when add friend
     *
     * @return Friendship creation timestamp in UNIX time.
     */
    long getTimestamp();

    /**
     * Send a message to Friend.
     *
     * @param message message you want to send.
     */
    void sendMessage(String message);

    /**
     * Check if you can send message with friend
     *
     * @return true if yes.
     */
    boolean canMessage();

    /**
     * Set if you want to send message with friend
     *
     * @param flag new value
     */
    void setCanMessage(boolean flag);

    /**
     * Check if friend can send message to you.
     *
     * @return true if yes.
     */
    boolean canSendMessageTo();

    /**
     * Get can send mail
     *
     * @return current can send mail flag
     */
    boolean canMail();

    /**
     * Set can send mail
     *
     * @param flag new value
     */
    void setCanMail(boolean flag);

    /**
     * Check has ability to send mail to friend.
     *
     * @return true if yes.
     */
    boolean canSendMailTo();

    /**
     * Gets can teleport status
     *
     * @return current can tp flag
     */
    boolean canTeleport();

    /**
     * Set can tp with friend
     *
     * @param flag new value
     */
    void setCanTeleport(boolean flag);

    /**
     * Check has ability to teleport with friend.
     *
     * @return true if yes.
     */
    boolean canTeleportTo();

    /**
     * Teleport with friend.
     */
    void teleport();

}
