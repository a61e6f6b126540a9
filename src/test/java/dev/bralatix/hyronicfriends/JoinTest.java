/*
 * Checks who is told when a player comes online, then that the UUID lookup and the plain HTTP
 * getter return null instead of failing. Notices depend on friendship and on each friend's own
 * online-notice setting.
 */
package dev.bralatix.hyronicfriends;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.sun.net.httpserver.HttpServer;

import dev.bralatix.hyronicfriends.fetcher.UUIDFetcher;
import dev.bralatix.hyronicfriends.web.SimpleWeb;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/**
 * Online notices to friends as each wants them; the skin lookup ends quietly without network.
 */
class JoinTest {

    @Test
    void joinNoticesAndQuietLookup() throws Exception {
        StandIn.start();
        Player bob = StandIn.join("bob"), carol = StandIn.join("carol"), dave = StandIn.join("dave");
        Player alice = StandIn.join("alice");
        // The skin texture starts as an empty string.
        assertEquals("", StandIn.user(alice).getTexture());
        StandIn.user(alice).getFriendList().addFriend(bob.getUniqueId());
        StandIn.user(alice).getFriendList().addFriend(carol.getUniqueId());
        // Carol opts out, so she is the friend who must stay silent below.
        StandIn.user(carol).setNotifyOnline(false);
        StandIn.server.quit("alice");
        // Cleared so that only the messages from the rejoin are compared.
        List.of(bob, carol, dave).forEach(p -> p.getMessages().clear());

        alice = StandIn.join("alice");
        // Only Bob is both a friend and still opted in; Dave is no friend, and Alice is not told
        // about herself.
        assertEquals(List.of("alice is now online."), bob.getMessages());
        assertEquals(List.of(), carol.getMessages());
        assertEquals(List.of(), dave.getMessages());
        assertEquals(List.of(), alice.getMessages());

        // Both a real name and null must reach the callback with null; get waits at most 15
        // seconds, so a callback that is never called fails the test.
        for (String name : new String[]{"alice", null}) {
            CompletableFuture<UUID> result = new CompletableFuture<>();
            UUIDFetcher.getUUID(name, result::complete);
            assertNull(result.get(15, TimeUnit.SECONDS), name);
        }

        // Port 0 takes a free port; only /ok answers 200 and any other path gets 404, each with
        // the body '{}'.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            byte[] body = "{}".getBytes();
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ok") ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        String url = "http://127.0.0.1:" + http.getAddress().getPort();
        assertEquals("{}", SimpleWeb.get(url + "/ok"));
        // A 404 gives null even though a body was sent.
        assertNull(SimpleWeb.get(url + "/missing"));
        http.stop(0);
        StandIn.stop();
    }
}
