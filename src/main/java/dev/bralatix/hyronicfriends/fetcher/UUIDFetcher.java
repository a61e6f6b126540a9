package dev.bralatix.hyronicfriends.fetcher;

import com.google.gson.JsonParser;

import dev.bralatix.hyronicfriends.BralatixFriends;
import dev.bralatix.hyronicfriends.web.SimpleWeb;

import java.io.IOException;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.Bukkit;

/**
 * Looks up the Mojang account UUID that belongs to a player name.
 */
public final class UUIDFetcher {

    private UUIDFetcher() { }

    /**
     * Runs the lookup asynchronously and hands the result to callback on that thread. The result
     * is null when the name is null or unknown or the lookup fails.
     */
    public static void getUUID(String name, Consumer<UUID> callback) {
        Bukkit.getScheduler().runTaskAsynchronously(BralatixFriends.getInstance(), () -> callback.accept(fetch(name)));
    }

    private static UUID fetch(String name) {
        if (name == null) return null;
        try {
            String body = SimpleWeb.get("https://api.mojang.com/users/profiles/minecraft/" + name);
            if (body == null) return null;
            // Mojang writes the id as 32 hex digits without dashes.
            String id = JsonParser.parseString(body).getAsJsonObject().get("id").getAsString();
            return UUID.fromString(id.replaceFirst("^(.{8})(.{4})(.{4})(.{4})(.{12})$", "$1-$2-$3-$4-$5"));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

}
