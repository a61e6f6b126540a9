/*
 * Drives the friends menus through left and right clicks and checks titles, slot texts, chat
 * messages and the data behind them. It covers the main menu's counters; the friend list's
 * switches, paging and five sort orders; and friend settings with toggles, teleport refusals,
 * cooldown and unfriending. It also covers a click on a friend removed meanwhile, and the blocked
 * list's three sorts and unblocking. open replays the friends command and a path of clicks, and
 * last reads the newest chat line. Each step relies on the state the earlier ones left.
 */
package dev.bralatix.hyronicfriends;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.bralatix.hyronicfriends.api.friend.Friend;
import dev.bralatix.hyronicfriends.api.user.User;
import dev.bralatix.hyronicfriends.data.mail.MailImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/**
 * The main menu's items, the friend list, friend settings and the blocked list through clicks.
 */
class FriendMenuTest {

    /**
     * Sort labels in the order a left click steps through them; a right click steps backwards.
     */
    private static final String[] SORTS = {"Default", "Online first", "Name A-Z", "Name Z-A", "Recently added"};

    @Test
    void menusThroughClicks() throws Exception {
        // The assertions that follow expect no friend cap: 22 friends shown against "Unlimited"
        // and isMaxFriends false.
        StandIn.start("MaxFriends: 50", "MaxFriends: -1");
        Player alice = StandIn.join("alice");
        User a = StandIn.user(alice);
        Map<String, Player> p = new HashMap<>();
        // 22 friends, one more than the 21 slots, added out of name order: p03, p08, ..., p20 last.
        for (int i = 0; i < 22; i++) {
            // Since 5 and 22 share no factor, i = 0 to 21 yields each of p00 to p21 exactly once;
            // i = 21 gives (105 + 3) % 22 = 20.
            String name = String.format("p%02d", (i * 5 + 3) % 22);
            p.put(name, StandIn.join(name));
            a.getFriendList().addFriend(p.get(name).getUniqueId());
            // The pause gives each friend a distinct add time, so "Recently added" puts p20, added
            // last, first.
            Thread.sleep(2);
        }
        // Default order keeps this block order (p10 first); A-Z puts p02 first and Z-A p17.
        for (String name : List.of("p10", "p02", "p17")) a.getBlockedList().block(p.get(name).getUniqueId());
        assertTrue(new MailImpl(a.getUUID(), p.get("p05").getUniqueId(), "hi", List.of()).send());
        StandIn.user(StandIn.join("zoe")).sendRequest(a.getUUID());
        // With p03 offline, Default shows p03 first as Offline, and "Online first" moves p08 to
        // the top.
        StandIn.server.quit("p03");
        assertFalse(a.getFriendList().isMaxFriends());

        open(alice);
        assertTrue(StandIn.slot(alice, 10).contains("Friends: 22/Unlimited"), StandIn.slot(alice, 10));
        assertTrue(StandIn.slot(alice, 12).contains("Sent: 0 | Received: 1 | Total: 1"), StandIn.slot(alice, 12));
        assertTrue(StandIn.slot(alice, 14).contains("Sent: 1 | Received: 0 | Total: 1"), StandIn.slot(alice, 14));
        assertTrue(StandIn.slot(alice, 16).contains("Blocked: 3"), StandIn.slot(alice, 16));
        Map<Integer, String> opens = Map.of(10, "Friends (1/2)", 12, "Friend requests", 14, "Mailbox", 16, "Blocked (1/1)");
        opens.forEach((slot, title) -> {
            open(alice, slot);
            assertTrue(StandIn.title(alice).startsWith(title), slot + ": " + StandIn.title(alice));
        });
        // Slot 22 of the main menu closes it.
        open(alice, 22);
        assertNull(alice.getOpenInventory());

        // Friend list: switches, paging, filters both ways with the first friend shown under each.
        Map<Integer, String> switches = Map.of(3, "Friend requests", 5, "Mailbox", 6, "Blocked", 45, "Friends");
        switches.forEach((slot, title) -> {
            open(alice, 10, slot);
            assertTrue(StandIn.title(alice).startsWith(title), slot + ": " + StandIn.title(alice));
        });
        open(alice, 10);
        assertTrue(StandIn.slot(alice, 10).startsWith("p03 | Status: Offline | Last online: "), StandIn.slot(alice, 10));
        assertTrue(StandIn.slot(alice, 11).startsWith("p08 | Status: Online"), StandIn.slot(alice, 11));
        // Slot 50 pages forward and 48 back. Page 2 holds only p20, the 22nd friend, after 21 on
        // page 1, and has no next-page item.
        StandIn.server.click(alice, 50, true);
        assertEquals("Friends (2/2)", StandIn.title(alice));
        assertTrue(StandIn.slot(alice, 10).startsWith("p20 |"));
        assertNull(StandIn.slot(alice, 11));
        assertNull(StandIn.slot(alice, 50));
        StandIn.server.click(alice, 48, true);
        assertEquals("Friends (1/2)", StandIn.title(alice));
        String[] first = {"p03", "p08", "p00", "p21", "p20"};
        int at = 0;
        for (int step : new int[] {1, 1, 1, 1, 1, -1, -1, -1, -1, -1}) {
            StandIn.server.click(alice, 49, step > 0);
            // Adding 5 keeps the index non-negative when stepping back: from 0, a right click
            // gives (0 - 1 + 5) % 5 = 4, "Recently added". Ten clicks end on Default again.
            at = (at + step + 5) % 5;
            assertTrue(StandIn.slot(alice, 49).startsWith("Sort: " + SORTS[at]), StandIn.slot(alice, 49));
            assertTrue(StandIn.slot(alice, 10).startsWith(first[at] + " |"), SORTS[at] + ": " + StandIn.slot(alice, 10));
        }

        // Friend settings: toggles, teleport and its delay, unfriend.
        Player p08 = p.get("p08");
        Friend friend = a.getFriendList().findFriend(p08.getUniqueId()).get();
        // Under Default, slot 11 of the list is p08, so this path opens p08's settings.
        open(alice, 10, 11);
        assertEquals("Friend: p08", StandIn.title(alice));
        assertTrue(StandIn.slot(alice, 4).startsWith("p08 | Status: Online"), StandIn.slot(alice, 4));
        // Each of these three toggles flips from Allowed to Disallowed; after all three,
        // canMessage, canTeleport and canMail are false.
        for (int slot : new int[] {24, 29, 31}) {
            assertTrue(StandIn.slot(alice, slot).contains(": Allowed"), StandIn.slot(alice, slot));
            StandIn.server.click(alice, slot, true);
            assertTrue(StandIn.slot(alice, slot).contains(": Disallowed"), StandIn.slot(alice, slot));
        }
        assertFalse(friend.canMessage() || friend.canTeleport() || friend.canMail());
        // p21 forbids alice to teleport and p03 is offline. Both show the same disabled button at
        // slot 20, but a click gives a different message for each.
        StandIn.user(p.get("p21")).getFriendList().findFriend(a.getUUID()).get().setCanTeleport(false);
        for (String[] refused : new String[][] {{"p21", "p21 does not let you teleport to them."}, {"p03", "That player is not online."}}) {
            open(alice, 10);
            StandIn.server.click(alice, StandIn.find(alice, refused[0]), true);
            assertEquals("Teleport | You cannot teleport to this friend now.", StandIn.slot(alice, 20));
            StandIn.server.click(alice, 20, true);
            assertEquals(refused[1], last(alice));
        }
        open(alice, 10, 11);
        // The first teleport succeeds. A second one right after, towards p08's new spot, meets the
        // cooldown, whose remaining time may read 3 or 4 seconds.
        StandIn.server.click(alice, 20, true);
        assertEquals(p08.getLocation(), alice.getLocation());
        p08.teleport(new Location("world", 500, 64, 0));
        open(alice, 10, 11, 20);
        assertNotEquals(p08.getLocation(), alice.getLocation());
        assertTrue(last(alice).matches("Please wait [34] seconds before teleporting again\\."), last(alice));
        // Slot 50 here unfriends on both sides and returns to the list, now one page of 21.
        StandIn.server.click(alice, 50, true);
        assertEquals("You are no longer friends with p08.", last(alice));
        assertEquals("Friends (1/1)", StandIn.title(alice));
        assertFalse(a.getFriendList().hasFriend(p08.getUniqueId()) || StandIn.user(p08).getFriendList().hasFriend(a.getUUID()));

        // A friend removed while the list is open is refused by name.
        open(alice, 10);
        // p13 ends the friendship from his side while alice's list is still open, so her click on
        // p13 is refused and the menu closes.
        StandIn.user(p.get("p13")).getFriendList().unfriend(a.getUUID());
        StandIn.server.click(alice, StandIn.find(alice, "p13"), true);
        assertEquals("p13 is not your friend.", last(alice));
        assertNull(alice.getOpenInventory());

        // Blocked list: filters both ways, a click unblocks.
        open(alice, 16);
        String[][] blocked = {{"Default", "p10"}, {"Name A-Z", "p02"}, {"Name Z-A", "p17"}};
        at = 0;
        for (int step : new int[] {1, 1, 1, -1}) {
            StandIn.server.click(alice, 49, step > 0);
            // Steps 1, 1, 1, -1 move the index 1, 2, 0, 2, ending on Name Z-A with p17 first.
            at = (at + step + 3) % 3;
            assertTrue(StandIn.slot(alice, 49).startsWith("Sort: " + blocked[at][0]), StandIn.slot(alice, 49));
            assertTrue(StandIn.slot(alice, 10).startsWith(blocked[at][1] + " |"), StandIn.slot(alice, 10));
        }
        // Unblocking p17 keeps the Z-A sort, leaving p10 ahead of p02.
        StandIn.server.click(alice, 10, true);
        assertFalse(a.getBlockedList().isBlocked(p.get("p17").getUniqueId()));
        assertEquals(2, a.getBlockedList().getList().size());
        assertTrue(StandIn.slot(alice, 49).startsWith("Sort: Name Z-A") && StandIn.slot(alice, 10).startsWith("p10 |"));

        // No item ever leaves a menu.
        open(alice, 10, 2);
        assertEquals("Friends | You are here.", StandIn.slot(alice, 2));
        assertTrue(Arrays.stream(alice.getInventory().getContents()).allMatch(Objects::isNull));
        StandIn.stop();
    }

    /**
     * Opens the main menu and left-clicks each given slot in turn.
     */
    private static void open(Player player, int... slots) {
        StandIn.server.dispatchCommand(player, "friends");
        for (int slot : slots) StandIn.server.click(player, slot, true);
    }

    private static String last(Player player) {
        return player.getMessages().get(player.getMessages().size() - 1);
    }
}
