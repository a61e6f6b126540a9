/* Stand-in of the Bukkit server API, written for this project's tests and console: not the real server. */
package org.bukkit.plugin.messaging;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Plug-in channels: messages sent out are kept; incoming ones go to the channel's listeners.
 */
public class Messenger {

    private final Set<String> outgoing = new HashSet<>();
    private final List<Object[]> incoming = new ArrayList<>();
    private final List<byte[]> sent = new ArrayList<>();

    public void registerOutgoingPluginChannel(Plugin plugin, String channel) {
        this.outgoing.add(channel);
    }

    public void registerIncomingPluginChannel(Plugin plugin, String channel, PluginMessageListener listener) {
        this.incoming.add(new Object[]{channel, listener});
    }

    public void dispatchIncomingMessage(Player source, String channel, byte[] message) {
        this.incoming.stream().filter(l -> l[0].equals(channel)).forEach(l -> ((PluginMessageListener) l[1]).onPluginMessageReceived(channel, source, message));
    }

    /**
     * Stand-in only: keeps a message a player sends, refused on a channel not registered.
     */
    public void recordOutgoing(Plugin plugin, String channel, byte[] message) {
        if (!this.outgoing.contains(channel)) throw new IllegalArgumentException("Channel not registered: " + channel);
        this.sent.add(message);
    }

    /**
     * Stand-in only: every message sent out, in order.
     */
    public List<byte[]> getSentMessages() {
        return this.sent;
    }
}
