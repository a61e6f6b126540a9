package dev.bralatix.hyronicfriends.data.blocked;

import com.google.gson.JsonArray;

import dev.bralatix.hyronicfriends.api.blocked.BlockedList;
import dev.bralatix.hyronicfriends.api.user.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

/**
 * The UUIDs one user has blocked, stored as a JSON array of UUID strings.
 */
public final class BlockedListImpl implements BlockedList {

    private final List<UUID> list;

    /**
     * The owner is not kept; the list needs only the stored UUIDs.
     */
    public BlockedListImpl(User owner, JsonArray players) {
        this.list = new ArrayList<>();
        players.forEach(element -> this.list.add(UUID.fromString(element.getAsString())));
    }

    @Override
    public JsonArray getAsJsonArray() {
        JsonArray array = new JsonArray();
        this.list.forEach(uuid -> array.add(uuid.toString()));
        return array;
    }

    /**
     * A copy, so callers may iterate it while the list changes.
     */
    @Override
    public List<UUID> getList() {
        return new ArrayList<>(this.list);
    }

    @Override
    public Optional<UUID> findBlockedUser(UUID target) {
        return this.list.stream().filter(target::equals).findFirst();
    }

    @Override
    public boolean isBlocked(UUID target) {
        return this.list.contains(target);
    }

    @Override
    public void block(UUID target) {
        if (!this.list.contains(target)) {
            this.list.add(target);
        }
    }

    @Override
    public void unblock(UUID target) {
        this.list.remove(target);
    }

}
