/*
 * Three ordered tests share one server with the friend cap lowered to 2. They cover answering
 * requests through the menu, the refusal of accepts when either list is full, and the request API
 * with its refusals, replies, expiry and a restart. Requests stay in each side's lists after being
 * answered, with their status changed, and the status helper reads that status back. Players of
 * later tests join alongside those of earlier ones on the same server.
 */
package dev.bralatix.hyronicfriends;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.bralatix.hyronicfriends.api.request.Request;
import dev.bralatix.hyronicfriends.api.request.Request.Status;
import dev.bralatix.hyronicfriends.api.user.User;
import dev.bralatix.hyronicfriends.data.request.FriendRequestImpl;

import java.util.List;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The friend request menu, friend requests through the API.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RequestTest {

    @BeforeAll
    static void start() throws Exception {
        // A cap of 2 lets the second test fill a list with just two friends.
        StandIn.start("MaxFriends: 50", "MaxFriends: 2");
    }

    /**
     * Works from the other player's name alone: Server.offlineUUID gives the sender id, and the
     * player's received list is searched for the first request from that id, whatever its status.
     * It throws when there is none. It goes through the plugin's user manager, so it still works
     * after a restart.
     */
    private static Status status(Player player, String other) {
        UUID uuid = Server.offlineUUID(other);
        return StandIn.plugin.getUserManager().getUser(player.getUniqueId()).getRequestList().getReceivedList().stream()
                .filter(r -> r.getSenderId().equals(uuid)).findFirst().orElseThrow().getStatus();
    }

    @Test
    @Order(1)
    void menuAnswersRequests() {
        Player frank = StandIn.join("frank");
        Player gina = StandIn.join("gina");
        Player hank = StandIn.join("hank");
        Player ivy = StandIn.join("ivy");
        // Frank ends with two received requests and one sent, which the menu item counts as Sent
        // 1, Received 2, Total 3.
        StandIn.user(gina).sendRequest(frank.getUniqueId());
        StandIn.user(hank).sendRequest(frank.getUniqueId());
        StandIn.user(frank).sendRequest(ivy.getUniqueId());

        StandIn.server.dispatchCommand(frank, "friends");
        int item = StandIn.find(frank, "Friend Requests");
        assertTrue(StandIn.slot(frank, item).contains("Sent: 1 | Received: 2 | Total: 3"), StandIn.slot(frank, item));
        StandIn.server.click(frank, item, true);
        assertEquals("Friend requests (1/1)", StandIn.title(frank));

        // A true click on a received request accepts it: both players become friends, the sender
        // is told, and the request leaves the menu.
        StandIn.server.click(frank, StandIn.find(frank, "Request from gina"), true);
        assertTrue(StandIn.user(frank).getFriendList().hasFriend(gina.getUniqueId()));
        assertTrue(StandIn.user(gina).getFriendList().hasFriend(frank.getUniqueId()));
        assertTrue(gina.getMessages().contains("frank accepted your friend request."));
        assertEquals(-1, StandIn.find(frank, "Request from gina"));

        // A false click declines; the request stays in the received list as DECLINED but is gone
        // from the menu.
        StandIn.server.click(frank, StandIn.find(frank, "Request from hank"), false);
        assertEquals(Status.DECLINED, status(frank, "hank"));
        assertFalse(StandIn.user(frank).getFriendList().hasFriend(hank.getUniqueId()));

        // A true click on a sent request cancels it, which shows on Ivy's side; with all three
        // answered, no item name holds 'Request'.
        StandIn.server.click(frank, StandIn.find(frank, "Request to ivy"), true);
        assertEquals(Status.CANCELLED, status(ivy, "frank"));
        assertEquals(-1, StandIn.find(frank, "Request"));
    }

    @Test
    @Order(2)
    void acceptRefusedWhenEitherListIsFull() {
        Player jack = StandIn.join("jack");
        Player kim = StandIn.join("kim");
        Player leo = StandIn.join("leo");
        Player mia = StandIn.join("mia");
        Player ned = StandIn.join("ned");
        // Jack holds one received and one sent request, then fills his list to the cap of 2.
        StandIn.user(mia).sendRequest(jack.getUniqueId());
        StandIn.user(jack).sendRequest(ned.getUniqueId());
        StandIn.user(jack).getFriendList().addFriend(kim.getUniqueId());
        StandIn.user(jack).getFriendList().addFriend(leo.getUniqueId());

        StandIn.server.dispatchCommand(jack, "friends");
        StandIn.server.click(jack, StandIn.find(jack, "Friend Requests"), true);
        // Accepting while his own list is full is refused with a message; the count stays 2 and
        // the request stays WAITING, so it can still be answered later.
        StandIn.server.click(jack, StandIn.find(jack, "Request from mia"), true);
        assertTrue(jack.getMessages().contains("Your friend list is full."), jack.getMessages().toString());
        assertEquals(2, StandIn.user(jack).getFriendList().getList().size());
        assertEquals(Status.WAITING, status(jack, "mia"));

        // The same limit holds from the other side: Ned's accept fails because Jack's list is
        // full, and Ned is told so.
        assertFalse(StandIn.user(ned).getRequestList().findReceived(jack.getUniqueId(), false).orElseThrow().accept());
        assertTrue(ned.getMessages().contains("The friend list of jack is full."), ned.getMessages().toString());
        assertEquals(Status.WAITING, status(ned, "jack"));
        assertFalse(StandIn.user(ned).getFriendList().hasFriend(jack.getUniqueId()));
    }

    @Test
    @Order(3)
    void sendAnswerRefuseExpireAndRestart() throws Exception {
        Player alice = StandIn.join("alice");
        Player bob = StandIn.join("bob");
        Player carol = StandIn.join("carol");
        Player dave = StandIn.join("dave");
        Player eve = StandIn.join("eve");
        User a = StandIn.user(alice);

        // A new request starts as WAITING and notifies the receiver.
        a.sendRequest(bob.getUniqueId());
        assertEquals(Status.WAITING, status(bob, "alice"));
        assertTrue(bob.getMessages().contains("alice sent you a friend request."));
        // Refusals follow: a repeat to Bob, Carol with requests turned off, and Dave, who blocked
        // Alice. Bob's own request to Alice is refused too, and Bob is told that she already
        // asked.
        a.sendRequest(bob.getUniqueId());
        StandIn.user(bob).sendRequest(alice.getUniqueId());
        StandIn.user(carol).setCanRequest(false);
        a.sendRequest(carol.getUniqueId());
        StandIn.user(dave).getBlockedList().block(alice.getUniqueId());
        a.sendRequest(dave.getUniqueId());
        assertTrue(alice.getMessages().containsAll(List.of("You have already sent bob a friend request.",
                "carol does not accept friend requests.", "dave has blocked you.")), alice.getMessages().toString());
        assertTrue(bob.getMessages().contains("alice has already sent you a friend request."));
        // Bob still holds one request and Carol and Dave none, so no refused send was stored.
        assertEquals(1, StandIn.user(bob).getRequestList().getReceivedList().size());
        assertEquals(0, StandIn.user(carol).getRequestList().getReceivedList().size()
                + StandIn.user(dave).getRequestList().getReceivedList().size());

        Request request = StandIn.user(bob).getRequestList().findReceived(alice.getUniqueId(), false).orElseThrow();
        // Once the request is accepted, it can no longer be declined.
        assertTrue(request.accept());
        assertFalse(request.decline());
        assertTrue(alice.getMessages().contains("bob accepted your friend request."));

        StandIn.user(carol).setCanRequest(true);
        a.sendRequest(carol.getUniqueId());
        // A decline tells the sender; a cancel by the sender tells the receiver.
        assertTrue(StandIn.user(carol).getRequestList().findReceived(alice.getUniqueId(), false).orElseThrow().decline());
        assertTrue(alice.getMessages().contains("carol declined your friend request."));
        a.sendRequest(eve.getUniqueId());
        assertTrue(a.getRequestList().findSent(eve.getUniqueId(), false).orElseThrow().cancel());
        assertTrue(eve.getMessages().contains("alice cancelled the friend request."));

        // Made with a send time 86,401,000 ms back, one day plus one second, so it counts as
        // expired yet can still be sent; accepting it then fails and leaves it WAITING.
        Request old = new FriendRequestImpl(eve.getUniqueId(), dave.getUniqueId(), System.currentTimeMillis() - 86_401_000L);
        assertTrue(old.send());
        assertTrue(old.isExpired());
        assertFalse(old.accept());
        assertEquals(Status.WAITING, old.getStatus());
        assertFalse(StandIn.user(dave).getFriendList().hasFriend(eve.getUniqueId()));

        // The friendship and each final status come back after the restart.
        StandIn.restart();
        assertTrue(StandIn.user(alice).getFriendList().hasFriend(bob.getUniqueId()));
        assertTrue(StandIn.user(bob).getFriendList().hasFriend(alice.getUniqueId()));
        assertEquals(Status.ACCEPTED, status(bob, "alice"));
        assertEquals(Status.DECLINED, status(carol, "alice"));
        assertEquals(Status.CANCELLED, status(eve, "alice"));
        StandIn.stop();
    }
}
