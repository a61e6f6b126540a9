/*
 * Three ordered tests share one server whose mailbox size is cut from 27 to 2. They cover the
 * mailbox menu with its filter and friend view, the mail details menu where the sender takes items
 * back, and mail through the API with a listener that can cancel or change status changes,
 * followed by a restart. Menus are driven by clicking slots found by item name, so each step
 * depends on which menu the last click left open. Later tests reuse the same server, and their
 * players join alongside the earlier ones.
 */
package dev.bralatix.hyronicfriends;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.bralatix.hyronicfriends.api.events.PreMailRespondEvent;
import dev.bralatix.hyronicfriends.api.mail.Mail;
import dev.bralatix.hyronicfriends.data.mail.MailImpl;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The mailbox menu, the mail details menu, mail through the API.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MailTest {

    /**
     * The third test's listener reads these each time the event fires, so setting them between
     * calls changes how the next status change goes.
     */
    static boolean cancel;
    static Mail.Status change;

    @BeforeAll
    static void start() throws Exception {
        // A mailbox size of 2 makes a recipient's mailbox full after two mails, which the third
        // test relies on.
        StandIn.start("MailboxSize: 27", "MailboxSize: 2");
    }

    /**
     * Makes the sender a friend of the recipient first, since mail to a non-friend is refused,
     * then asserts the send went through.
     */
    private static Mail mail(Player from, Player to, String content, ItemStack... items) {
        StandIn.user(from).getFriendList().addFriend(to.getUniqueId());
        Mail mail = new MailImpl(from.getUniqueId(), to.getUniqueId(), content, List.of(items));
        assertTrue(mail.send());
        return mail;
    }

    /**
     * Clicks the first item whose name holds the text and returns the title of the menu the click
     * opens.
     */
    private static String open(Player player, String item) {
        StandIn.server.click(player, StandIn.find(player, item), true);
        return StandIn.title(player);
    }

    @Test
    @Order(1)
    void mailboxMenuTakesFiltersAndLists() {
        Player anna = StandIn.join("anna");
        Player ben = StandIn.join("ben");
        Player cal = StandIn.join("cal");
        Mail fromBen = mail(ben, anna, "hi anna", new ItemStack(Material.DIAMOND, 2));
        mail(anna, ben, "hi ben");
        mail(anna, cal, "hi cal");

        StandIn.server.dispatchCommand(anna, "friends");
        assertEquals("Mailbox (1/1)", open(anna, "Mailbox"));
        // find gives -1 when nothing matches, so each check shows the mail is listed.
        assertTrue(StandIn.find(anna, "Mail from ben") > 0 && StandIn.find(anna, "Mail to ben") > 0 && StandIn.find(anna, "Mail to cal") > 0);
        // The boolean picks the direction: true steps the filter on, false steps back. From
        // Received, two steps back land on Sent, so the filters form a cycle of three with All
        // between them; the final true step returns to showing both kinds.
        StandIn.server.click(anna, 49, true);
        assertEquals("Filter: Received mails", StandIn.slot(anna, 49).split(" \\| ")[0]);
        assertEquals(-1, StandIn.find(anna, "Mail to"));
        StandIn.server.click(anna, 49, false);
        StandIn.server.click(anna, 49, false);
        assertEquals("Filter: Sent mails", StandIn.slot(anna, 49).split(" \\| ")[0]);
        assertEquals(-1, StandIn.find(anna, "Mail from"));
        StandIn.server.click(anna, 49, true);

        // Clicking a received mail moves its two diamonds into Anna's first slot, empties the mail
        // and marks it read; the rebuilt list shows the new status.
        StandIn.server.click(anna, StandIn.find(anna, "Mail from ben"), true);
        assertEquals(new ItemStack(Material.DIAMOND, 2), anna.getInventory().getItem(0));
        assertTrue(fromBen.getAttachedItems().isEmpty());
        assertEquals(Mail.Status.READ, fromBen.getStatus());
        assertTrue(StandIn.slot(anna, StandIn.find(anna, "Mail from ben")).contains("Status: Read"));
        assertEquals("Mail (1/1)", open(anna, "Mail to cal"));

        // Two Backs return from the details to the mailbox and then to the main menu, from where
        // Ben's friend page opens a mailbox holding only mails between Anna and Ben.
        open(anna, "Back");
        open(anna, "Back");
        open(anna, "Friends");
        open(anna, "ben");
        assertEquals("Mailbox (1/1)", open(anna, "Mails"));
        assertTrue(StandIn.find(anna, "Mail from ben") > 0 && StandIn.find(anna, "Mail to ben") > 0);
        assertEquals(-1, StandIn.find(anna, "Mail to cal"));
    }

    @Test
    @Order(2)
    void detailsShowAndRevoke() {
        Player gus = StandIn.join("gus");
        // The three items add up to 2 + 3 + 1 = 6 in the summary; the eight words of content wrap
        // six to a lore line.
        Mail mail = mail(gus, StandIn.join("hal"), "one two three four five six seven eight",
                new ItemStack(Material.DIAMOND, 2), new ItemStack(Material.EMERALD, 3), new ItemStack(Material.STONE, 1));
        StandIn.server.dispatchCommand(gus, "friends");
        open(gus, "Mailbox");
        open(gus, "Mail to hal");
        // Slot 2 shows the sender, slot 6 the recipient and slot 4 the summary.
        assertEquals("From: gus", StandIn.slot(gus, 2).split(" \\| ")[0]);
        assertEquals("To: hal", StandIn.slot(gus, 6).split(" \\| ")[0]);
        assertEquals("Mail | Attached items: 6 | Content: | one two three four five six | seven eight", StandIn.slot(gus, 4));

        // As the sender, clicking slot 10 takes back the first item, the diamonds; two items with
        // 3 + 1 = 4 remain.
        StandIn.server.click(gus, 10, true);
        assertEquals(new ItemStack(Material.DIAMOND, 2), gus.getInventory().getItem(0));
        assertEquals(2, mail.getAttachedItems().size());
        assertTrue(StandIn.slot(gus, 4).contains("Attached items: 4"));
        // Returns the rest in order, emeralds then stone, so the stone lands in slot 2 and the
        // menu slot empties.
        open(gus, "Take All Back");
        assertTrue(mail.getAttachedItems().isEmpty());
        assertEquals(new ItemStack(Material.STONE, 1), gus.getInventory().getItem(2));
        assertEquals(null, gus.getOpenInventory().getItem(10));
    }

    @Test
    @Order(3)
    void sendTakeRevokeRespondRefuseAndRestart() throws Exception {
        Player alice = StandIn.join("alice");
        Player bob = StandIn.join("bob");
        Player carol = StandIn.join("carol");
        Player dave = StandIn.join("dave");
        // Registered once; it reads cancel and change at each event, so the lines below steer it
        // without registering again.
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void on(PreMailRespondEvent event) {
                event.setCancelled(cancel);
                if (change != null) event.setStatus(change);
            }
        }, StandIn.plugin);

        // These two mails fill Bob's mailbox of size 2.
        Mail mail = mail(alice, bob, "for bob", new ItemStack(Material.DIAMOND, 3), new ItemStack(Material.EMERALD, 5));
        Mail kept = mail(alice, bob, "kept", new ItemStack(Material.STONE, 7), new ItemStack(Material.PAPER, 1));
        assertTrue(bob.getMessages().contains("alice sent you a mail."));
        assertEquals(List.of(mail, kept), StandIn.user(alice).getMailbox().getSentMails());
        assertEquals(List.of(mail, kept), StandIn.user(bob).getMailbox().getUnreadMails());

        // takeItem hands an item to the recipient and revokeItem hands one to the sender; index 0
        // is used again because each removal shifts the next item down.
        assertTrue(mail.takeItem(mail.getAttachedItems().get(0)));
        assertEquals(new ItemStack(Material.DIAMOND, 3), bob.getInventory().getItem(0));
        assertTrue(mail.revokeItem(mail.getAttachedItems().get(0)));
        assertEquals(new ItemStack(Material.EMERALD, 5), alice.getInventory().getItem(0));
        assertTrue(mail.getAttachedItems().isEmpty());
        // With cancel false and change null, the listener leaves the move to READ alone.
        mail.markAsRead();
        assertEquals(Mail.Status.READ, mail.getStatus());
        // A cancelled event keeps the mail at SENT.
        cancel = true;
        kept.markAsRead();
        assertEquals(Mail.Status.SENT, kept.getStatus());
        cancel = false;
        // The listener swaps the requested status for CANCELLED, and that is the status the mail
        // takes.
        change = Mail.Status.CANCELLED;
        kept.markAsRead();
        assertEquals(Mail.Status.CANCELLED, kept.getStatus());

        StandIn.user(alice).getFriendList().addFriend(carol.getUniqueId());
        StandIn.user(carol).getFriendList().findFriend(alice.getUniqueId()).orElseThrow().setCanMail(false);
        // Each send fails for its own reason, in order: Bob's mailbox still counts both mails
        // although they are read or cancelled, Carol turned off mail from Alice in her own entry,
        // and Dave is not a friend.
        for (Player to : List.of(bob, carol, dave)) {
            assertFalse(new MailImpl(alice.getUniqueId(), to.getUniqueId(), "no", List.of()).send());
        }
        // These three are Alice's only messages, so the successful sends above told her nothing.
        assertEquals(List.of("The mailbox of bob is full.", "carol does not accept mail from you.", "dave is not your friend."),
                alice.getMessages());
        assertEquals(0, StandIn.user(carol).getMailbox().getReceivedMails().size());

        // After the restart both sides read the same two mails in send order; the cancelled one
        // still holds its items and content.
        StandIn.restart();
        List<Mail> sent = StandIn.plugin.getUserManager().getUser(alice.getUniqueId()).getMailbox().getSentMails();
        List<Mail> received = StandIn.plugin.getUserManager().getUser(bob.getUniqueId()).getMailbox().getReceivedMails();
        assertEquals(2, sent.size());
        for (List<Mail> list : List.of(sent, received)) {
            assertEquals(Mail.Status.READ, list.get(0).getStatus());
            assertTrue(list.get(0).getAttachedItems().isEmpty());
            assertEquals(Mail.Status.CANCELLED, list.get(1).getStatus());
            assertEquals("kept", list.get(1).getContent());
            assertEquals(List.of(new ItemStack(Material.STONE, 7), new ItemStack(Material.PAPER, 1)), list.get(1).getAttachedItems());
        }
        StandIn.stop();
    }
}
