package dev.bralatix.hyronicfriends.api.blocked;

import com.google.gson.JsonArray;

import dev.bralatix.hyronicfriends.BralatixFriends;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

/**
 * A per-user collection of blocked UUIDs, with a JSON array form.
 */
public interface BlockedList {

    /**
     * Interface fields are implicitly public static final, so this is taken from
     * BralatixFriends.getInstance() once, when the interface is initialized, and never refreshed.
     */
    BralatixFriends instance = BralatixFriends.getInstance();

    JsonArray getAsJsonArray();

    /**
     * Get blocked list
     *
     * @return List of blocked users by uuid
     */
    List<UUID> getList();

    /**
     * Find the blocked user in block list by target uuid
     *
     * @param target Target uuid
     * @return uuid of blocked user
     */
    Optional<UUID> findBlockedUser(UUID target);

    /**
     * Check if the target user has been blocked
     *
     * @param target Target uuid
     * @return true if target has been blocked
     */
    boolean isBlocked(UUID target);

    /**
     * Block target and add user to block list
     *
     * @param target Target uuid
     */
    void block(UUID target);

    /**
     * Unblock the target and remove user in block list
     *
     * @param target Target uuid
     */
    void unblock(UUID target);

}
