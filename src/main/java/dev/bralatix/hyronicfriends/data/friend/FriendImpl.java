package dev.bralatix.hyronicfriends.data.friend;

import com.google.gson.JsonObject;

import dev.bralatix.hyronicfriends.api.events.FriendTeleportEvent;
import dev.bralatix.hyronicfriends.api.friend.Friend;
import dev.bralatix.hyronicfriends.api.user.User;
import dev.bralatix.hyronicfriends.configs.Message;
import dev.bralatix.hyronicfriends.utils.Utils;

import java.util.UUID;
import java.util.regex.Matcher;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * One entry in the owner's friend list. The canX flags are the owner's own choices for this
 * friend; the canXTo checks read the friend's choices for the owner from the friend's list.
 */
public final class FriendImpl implements Friend {

    private final User owner;
    private final UUID uuid;
    private final long timestamp;
    private boolean message, mail, teleport;

    public FriendImpl(User owner, UUID uuid, long timestamp, boolean message, boolean mail, boolean teleport) {
        this.owner = owner;
        this.uuid = uuid;
        this.timestamp = timestamp;
        this.message = message;
        this.mail = mail;
        this.teleport = teleport;
    }

    @Override
    public JsonObject getAsJsonObject() {
        JsonObject json = new JsonObject();
        json.addProperty("timestamp", this.timestamp);
        json.addProperty("message", this.message);
        json.addProperty("mail", this.mail);
        json.addProperty("teleport", this.teleport);
        return json;
    }

    @Override
    public UUID getUUID() {
        return this.uuid;
    }

    @Override
    public String getName() {
        return getUser().getName();
    }

    @Override
    public User getUser() {
        return instance.getUserManager().getUser(this.uuid);
    }

    @Override
    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Shows the text to the friend's player when he is on this server, and records the owner as
     * his most recent sender.
     */
    @Override
    public void sendMessage(String message) {
        User user = getUser();
        Player player = user.getPlayer();

        if (player != null) {
            // The text is quoted, so a '$' or '\' typed by the sender is copied as it is.
            player.sendMessage(Message.getString("MESSAGE.private-message")
                    .replaceAll(Utils.getRegex("player"), this.owner.getName())
                    .replaceAll(Utils.getRegex("message"), Matcher.quoteReplacement(message)));
        }

        user.setRecentSender(this.owner.getUUID());
        this.owner.updateLastSentMessage(System.currentTimeMillis());
    }

    @Override
    public boolean canMessage() {
        return this.message;
    }

    @Override
    public void setCanMessage(boolean flag) {
        this.message = flag;
    }

    @Override
    public boolean canSendMessageTo() {
        return getUser().getFriendList().findFriend(this.owner.getUUID()).map(Friend::canMessage).orElse(false);
    }

    @Override
    public boolean canMail() {
        return this.mail;
    }

    @Override
    public void setCanMail(boolean flag) {
        this.mail = flag;
    }

    @Override
    public boolean canSendMailTo() {
        return getUser().getFriendList().findFriend(this.owner.getUUID()).map(Friend::canMail).orElse(false);
    }

    @Override
    public boolean canTeleport() {
        return this.teleport;
    }

    @Override
    public void setCanTeleport(boolean flag) {
        this.teleport = flag;
    }

    @Override
    public boolean canTeleportTo() {
        return getUser().getFriendList().findFriend(this.owner.getUUID()).map(Friend::canTeleport).orElse(false);
    }

    /**
     * Fires FriendTeleportEvent first. Unless a listener cancels it, the owner is moved to the
     * friend when both players are on this server.
     */
    @Override
    public void teleport() {
        User user = getUser();
        FriendTeleportEvent event = new FriendTeleportEvent(this.owner, user);
        Bukkit.getPluginManager().callEvent(event);

        if (event.isCancelled()) return;

        Player player = this.owner.getPlayer();
        Player target = user.getPlayer();
        if (player == null || target == null) return;

        player.teleport(target);
        this.owner.updateLastTeleport(System.currentTimeMillis());
    }

}
