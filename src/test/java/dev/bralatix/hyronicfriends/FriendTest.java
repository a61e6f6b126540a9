/*
 * Runs one long test of the friend API on a server whose friend cap is lowered to two, then
 * restarts it to check what was saved. Each step builds on the state the earlier steps left:
 * friendships, per-friend rights, the teleport stamp and the block list are all read back after
 * the restart. Players come from StandIn, which holds the running server and plugin in static
 * fields, so the test ends with StandIn.stop.
 */
package dev.bralatix.hyronicfriends;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.bralatix.hyronicfriends.api.blocked.BlockedList;
import dev.bralatix.hyronicfriends.api.events.FriendTeleportEvent;
import dev.bralatix.hyronicfriends.api.friend.Friend;
import dev.bralatix.hyronicfriends.api.friend.FriendList;
import dev.bralatix.hyronicfriends.api.user.User;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;

/**
 * Friends and blocking through the API, kept across a restart.
 */
class FriendTest {

    @Test
    void friendsAndBlockingThroughTheApi() throws Exception {
        // Config text pairs: the cap becomes 2, so Alice's list fills once Bob and Carl are both
        // in it.
        StandIn.start("MaxFriends: 50", "MaxFriends: 2");
        Player alice = StandIn.join("alice"), bob = StandIn.join("bob"), carl = StandIn.join("carl");
        User a = StandIn.user(alice), b = StandIn.user(bob), c = StandIn.user(carl);
        FriendList list = a.getFriendList();

        // Adding on one side puts the other player in the reverse list too, as the next lines
        // check; the second add of the same id leaves a single entry.
        list.addFriend(b.getUUID());
        list.addFriend(b.getUUID());
        assertEquals(List.of(b.getUUID()), list.getList().stream().map(Friend::getUUID).toList());
        assertTrue(b.getFriendList().hasFriend(a.getUUID()));
        assertFalse(list.isMaxFriends());
        // The friendship is added from Carl's side, yet it lands in Alice's list: with Bob and
        // Carl she holds 2 of 2.
        c.getFriendList().addFriend(a.getUUID());
        assertTrue(list.hasFriend(c.getUUID()));
        assertTrue(list.isMaxFriends());

        // Bob's choices for Alice decide what Alice may do to Bob, not the other way round.
        Friend toBob = list.findFriend(b.getUUID()).get(), toAlice = b.getFriendList().findFriend(a.getUUID()).get();
        assertTrue(toBob.canSendMessageTo() && toBob.canSendMailTo() && toBob.canTeleportTo());
        toAlice.setCanMessage(false);
        toAlice.setCanMail(false);
        toAlice.setCanTeleport(false);
        assertFalse(toBob.canSendMessageTo() || toBob.canSendMailTo() || toBob.canTeleportTo());
        // Alice changed nothing in her entry for Bob, so Bob keeps all three rights toward her.
        assertTrue(toAlice.canSendMessageTo() && toAlice.canSendMailTo() && toAlice.canTeleportTo());

        // The text holds '$' and a backslash, which are special in Java regex replacements; the
        // expected line shows they come through literally, after the sender name and '»'.
        toBob.sendMessage("costs $1 \\o/");
        assertEquals("alice » costs $1 \\o/", bob.getMessages().get(bob.getMessages().size() - 1));
        assertEquals(a.getUUID(), b.getRecentSender());

        toBob.teleport();
        assertEquals(bob.getLocation(), alice.getLocation());
        // Kept so the check after the cancelled teleport can show the stamp was left untouched.
        long stamp = a.getLastTeleport();
        assertTrue(stamp > 0);
        // Cancels only teleports whose target is Carl.
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            void onTeleport(FriendTeleportEvent event) {
                if (event.getTarget().getUUID().equals(carl.getUniqueId())) event.setCancelled(true);
            }
        }, StandIn.plugin);
        // The cancelled teleport keeps Alice at Bob's spot and leaves the stamp as it was, so the
        // stamp is set only when a teleport goes through.
        list.findFriend(c.getUUID()).get().teleport();
        assertEquals(bob.getLocation(), alice.getLocation());
        assertEquals(stamp, a.getLastTeleport());

        // Carl stays in the list after quitting, but both online views now hold only Bob.
        StandIn.server.quit("carl");
        assertEquals(List.of(b.getUUID()), list.getOnlineFriends().stream().map(Friend::getUUID).toList());
        assertEquals(List.of(b.getUUID()), list.getFriendsInServer().stream().map(Friend::getUUID).toList());
        // Unfriending clears both lists and frees a slot, so the list is no longer at the cap.
        list.unfriend(c.getUUID());
        assertFalse(list.hasFriend(c.getUUID()) || c.getFriendList().hasFriend(a.getUUID()));
        assertFalse(list.isMaxFriends());

        BlockedList blocked = a.getBlockedList();
        // Blocking twice keeps one entry, and a block followed by an unblock leaves nothing
        // behind.
        blocked.block(c.getUUID());
        blocked.block(c.getUUID());
        blocked.block(b.getUUID());
        blocked.unblock(b.getUUID());
        assertEquals(List.of(c.getUUID()), blocked.getList());
        assertTrue(blocked.isBlocked(c.getUUID()));
        assertFalse(blocked.isBlocked(b.getUUID()));
        assertEquals(Optional.of(c.getUUID()), blocked.findBlockedUser(c.getUUID()));
        assertEquals(Optional.empty(), blocked.findBlockedUser(b.getUUID()));

        // The ids are kept because the users must be fetched again from the plugin that the
        // restart enables.
        UUID[] ids = {a.getUUID(), b.getUUID(), c.getUUID()};
        StandIn.restart();
        User a2 = StandIn.plugin.getUserManager().getUser(ids[0]), b2 = StandIn.plugin.getUserManager().getUser(ids[1]);
        assertEquals(List.of(ids[1]), a2.getFriendList().getList().stream().map(Friend::getUUID).toList());
        assertEquals(List.of(ids[0]), b2.getFriendList().getList().stream().map(Friend::getUUID).toList());
        Friend saved = b2.getFriendList().findFriend(ids[0]).get();
        // canMessage and the other two read the entry's own flags, unlike canSendMessageTo, which
        // follows the other side's; Bob's three false flags survive the restart.
        assertFalse(saved.canMessage() || saved.canMail() || saved.canTeleport());
        assertTrue(a2.getFriendList().findFriend(ids[1]).get().canMessage());
        assertEquals(List.of(ids[2]), a2.getBlockedList().getList());
        // The teleport stamp is stored and read back as the same value.
        assertEquals(stamp, a2.getLastTeleport());
        StandIn.stop();
    }
}
