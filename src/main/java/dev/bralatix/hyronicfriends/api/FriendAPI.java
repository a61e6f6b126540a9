package dev.bralatix.hyronicfriends.api;

import dev.bralatix.hyronicfriends.BralatixFriends;
import dev.bralatix.hyronicfriends.api.user.User;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.OfflinePlayer;

/**
 * Entry point for other plugins. Every lookup is handed to the plugin's user manager.
 */
public final class FriendAPI {

    /* Static (Singleton) */
    private static FriendAPI instance = null;
    /**
     * Read once, when the singleton is built, so all later lookups go through that plugin
     * instance.
     */
    private final BralatixFriends main = BralatixFriends.getInstance();

    /**
     * Get Instance of the FriendAPI.
     *
     * @return instance of FriendAPI;
     */
    public static FriendAPI getInstance() {
        // Built on the first call and reused after that. The constructor is private, so this is
        // the only way to get an instance.
        return (instance==null)?instance=new FriendAPI():instance;
    }

    private FriendAPI() { }

    /**
     * Get all online users.
     *
     * @return List of User.
     */
    public List<User> getOnlineUsers() {
        return main.getUserManager().getAllUsers().stream().filter(User::isOnline).toList();
    }

    /**
     * Get user by UUID.
     *
     * @param uuid UUID of Target user.
     * @return Optional of User.
     */
    public Optional<User> findUser(final UUID uuid) {
        return main.getUserManager().findUser(uuid);
    }

    /**
     * Get user by OfflinePlayer.
     *
     * @param player OfflinePlayer of Target user.
     * @return Optional of User.
     */
    public Optional<User> findUser(final OfflinePlayer player) {
        return main.getUserManager().findUser(player);
    }

    /**
     * Get user by Name.
     *
     * @param name Name of player who owns the account.
     * @return Optional of User.
     */
    public Optional<User> findUser(final String name) {
        return main.getUserManager().findUser(name);
    }

}
