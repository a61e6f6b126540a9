/*
 * Contract for a player's account in the friends system: online state and server, identity and
 * Bukkit player handles, a texture, request and online-notification preferences, timestamps for
 * last message, mail and teleport, the most recent sender, and the user's request list, mailbox,
 * blocked list and friend list.
 */
package dev.bralatix.hyronicfriends.api.user;

import dev.bralatix.hyronicfriends.BralatixFriends;
import dev.bralatix.hyronicfriends.api.blocked.BlockedList;
import dev.bralatix.hyronicfriends.api.friend.FriendList;
import dev.bralatix.hyronicfriends.api.mail.Mailbox;
import dev.bralatix.hyronicfriends.api.request.RequestList;
import dev.bralatix.hyronicfriends.data.user.UserManager;

import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public interface User {

    BralatixFriends instance = BralatixFriends.getInstance();
    /**
     * Initialized after instance in textual order and read from it once when User is initialized,
     * so it keeps the manager that existed at that moment.
     */
    UserManager manager = instance.getUserManager();

    /**
     * Check if user is online.
     *
     * @return true if user online.
     */
    boolean isOnline();

    /**
     * Deprecated, like setServer, getServer, setLastOnline and save; the annotation only makes the
     * compiler warn callers and changes nothing at run time.
     */
    @Deprecated
    void setOnline(boolean flag);

    @Deprecated
    void setServer(String server);

    @Deprecated
    String getServer();

    /**
     * @return unix time when user was last online.
     */
    long getLastOnline();

    @Deprecated
    void setLastOnline(long timestamp);

    OfflinePlayer getOfflinePlayer();

    Player getPlayer();

    UUID getUUID();

    String getName();

    String getTexture();

    void setTexture(String url);

    RequestList getRequestList();

    void sendRequest(UUID target);

    boolean canRequest();

    void setCanRequest(boolean value);

    boolean isNotifyOnline();

    void setNotifyOnline(boolean value);

    long getLastSentMessage();

    void updateLastSentMessage(long timestamp);

    UUID getRecentSender();

    void setRecentSender(UUID uuid);

    long getLastSentMail();

    void updateLastSentMail(long timestamp);

    long getLastTeleport();

    void updateLastTeleport(long timestamp);

    Mailbox getMailbox();

    BlockedList getBlockedList();

    FriendList getFriendList();

    @Deprecated
    void save();
}
