package dev.bralatix.hyronicfriends.api.friend;

import com.google.gson.JsonObject;

import dev.bralatix.hyronicfriends.BralatixFriends;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

/**
 * The friend collection for one user. Besides the full list, it gives online and same-server
 * views, lookup, add and remove, and a size cap.
 */
public interface FriendList {

    /**
     * Implicitly public static final, so this is read once, when the interface is initialized.
     */
    BralatixFriends instance = BralatixFriends.getInstance();

    /**
     * The whole list written as one JSON object.
     */
    JsonObject getAsJsonObject();

    /**
     * Get the user friend list
     *
     * @return List of User's friend
     */
    List<Friend> getList();

    /**
     * Get all online friends of user
     *
     * @return List of friends who online
     */
    List<Friend> getOnlineFriends();

    /**
     * Get all online friends of user in the same server
     *
     * @return List of friends who online in the server
     */
    List<Friend> getFriendsInServer();

    /**
     * Find friend in friend list
     *
     * @param uuid Friend's uuid
     * @return Friend if he is friends with you.
     */
    Optional<Friend> findFriend(UUID uuid);

    /**
     * Maximum number of friends a user will have
     *
     * @return max friend that a user will have.
     */
    int getMaxFriends();

    /**
     * Check if user has reached maximum friends.
     *
     * @return true if player has reached maximum friends.
     */
    boolean isMaxFriends();

    /**
     * Check if two user are friends?
     *
     * @param uuid friend's uuid
     * @return true if two users are friends.
     */
    boolean hasFriend(UUID uuid);

    /**
     * Add friend.
     *
     * @param uuid friend's uuid
     */
    void addFriend(UUID uuid);

    /**
     * Remove friend
     *
     * @param uuid friend's uuid
     */
    void unfriend(UUID uuid);

}
