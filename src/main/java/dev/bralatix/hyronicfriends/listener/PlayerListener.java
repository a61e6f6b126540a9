/*
 * On join, fetches the user through the user manager and, when the BungeeCord hook is on, marks
 * him online on this server; then it notices each friend who has a local player and wants online
 * notices. On quit, with the hook on, it marks him offline with the quit time, and it saves him
 * either way. Players the manager returns no user for are skipped in both.
 */
package dev.bralatix.hyronicfriends.listener;

import dev.bralatix.hyronicfriends.BralatixFriends;
import dev.bralatix.hyronicfriends.api.friend.Friend;
import dev.bralatix.hyronicfriends.api.user.User;
import dev.bralatix.hyronicfriends.configs.Message;
import dev.bralatix.hyronicfriends.utils.Utils;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Loads a user on join and tells his online friends; saves him on quit.
 */
public final class PlayerListener implements Listener {

    private final BralatixFriends instance = BralatixFriends.getInstance();

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        User user = this.instance.getUserManager().requestUserData(event.getPlayer().getUniqueId());
        if (user == null) return;

        if (this.instance.isHookedBungeeCord()) {
            user.setOnline(true);
            user.setServer(this.instance.getSetting().getCurrentServer());
        }

        // The notice is built once before the loop: each {player} in NOTIFY.friend-online, in any
        // case, becomes the joining user's name.
        String notice = Message.getString("NOTIFY.friend-online").replaceAll(Utils.getRegex("player"), user.getName());
        for (Friend friend : user.getFriendList().getOnlineFriends()) {
            User fUser = friend.getUser();
            // Friends on another server have no player here.
            Player player = fUser == null ? null : fUser.getPlayer();
            if (player != null && fUser.isNotifyOnline()) player.sendMessage(notice);
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        User user = this.instance.getUserManager().getUser(event.getPlayer().getUniqueId());
        if (user == null) return;

        if (this.instance.isHookedBungeeCord()) {
            user.setOnline(false);
            // The state is set before save so that the saved data carries it; BungeeTest checks
            // is_online and last_online in hf_usercache.
            user.setLastOnline(System.currentTimeMillis());
        }
        user.save();
    }

}
