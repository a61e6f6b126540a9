package dev.bralatix.hyronicfriends.data.friend;

import com.google.gson.JsonObject;

import dev.bralatix.hyronicfriends.api.friend.Friend;
import dev.bralatix.hyronicfriends.api.friend.FriendList;
import dev.bralatix.hyronicfriends.api.user.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;

/**
 * One user's friends, keyed by the friend's UUID. Stored as one JSON object of the form
 * {"uuid": {"timestamp": long, "message": bool, "mail": bool, "teleport": bool}, ...}.
 */
public final class FriendListImpl implements FriendList {

    private final User owner;
    private final Map<UUID, Friend> friends;

    public FriendListImpl(User owner, JsonObject json) {
        this.owner = owner;
        this.friends = new LinkedHashMap<>();

        json.entrySet().forEach(entry -> {
            JsonObject value = entry.getValue().getAsJsonObject();
            UUID uuid = UUID.fromString(entry.getKey());
            this.friends.put(uuid, new FriendImpl(owner, uuid, value.get("timestamp").getAsLong(),
                    value.get("message").getAsBoolean(), value.get("mail").getAsBoolean(), value.get("teleport").getAsBoolean()));
        });
    }

    @Override
    public JsonObject getAsJsonObject() {
        JsonObject json = new JsonObject();
        this.friends.forEach((uuid, friend) -> json.add(uuid.toString(), friend.getAsJsonObject()));
        return json;
    }

    /**
     * A copy in the order the friends were added.
     */
    @Override
    public List<Friend> getList() {
        return new ArrayList<>(this.friends.values());
    }

    @Override
    public List<Friend> getOnlineFriends() {
        return this.friends.values().stream().filter(friend -> friend.getUser().isOnline()).collect(Collectors.toList());
    }

    @Override
    public List<Friend> getFriendsInServer() {
        return this.friends.values().stream().filter(friend -> Bukkit.getPlayer(friend.getUUID()) != null).collect(Collectors.toList());
    }

    @Override
    public Optional<Friend> findFriend(UUID uuid) {
        return Optional.ofNullable(this.friends.get(uuid));
    }

    @Override
    public int getMaxFriends() {
        return instance.getSetting().getMaxFriends();
    }

    /**
     * A negative maximum (-1) means unlimited, so such a list is never full.
     */
    @Override
    public boolean isMaxFriends() {
        int max = getMaxFriends();
        return max >= 0 && this.friends.size() >= max;
    }

    @Override
    public boolean hasFriend(UUID uuid) {
        return this.friends.containsKey(uuid);
    }

    /**
     * Adds the friend here and the owner to the friend's list, so both lists agree. The second
     * call finds the owner already added and stops there.
     */
    @Override
    public void addFriend(UUID uuid) {
        this.friends.putIfAbsent(uuid, new FriendImpl(this.owner, uuid, System.currentTimeMillis(), true, true, true));

        User other = instance.getUserManager().getUser(uuid);
        if (other != null && !other.getFriendList().hasFriend(this.owner.getUUID())) {
            other.getFriendList().addFriend(this.owner.getUUID());
        }
    }

    /**
     * Removes the friend here and the owner from the friend's list.
     */
    @Override
    public void unfriend(UUID uuid) {
        this.friends.remove(uuid);

        User other = instance.getUserManager().getUser(uuid);
        if (other != null && other.getFriendList().hasFriend(this.owner.getUUID())) {
            other.getFriendList().unfriend(this.owner.getUUID());
        }
    }

}
