/*
 * Edits messages.yml to put %player_name% into the main menu's title and its Friends item, then
 * restarts twice, once without the placeholder setting and once with it, and compares the menu
 * each time.
 */
package dev.bralatix.hyronicfriends;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/**
 * With PlaceholderAPI enabled, placeholders in menu names and lores are filled; without it they stay.
 */
class PlaceholderTest {

    @Test
    void placeholdersFilledOnlyWithPlaceholderApi() throws Exception {
        Path messages = new File(StandIn.start().getDataFolder(), "messages.yml").toPath();
        // Changes the menu title, the Friends item name and the amount line of its lore.
        Files.writeString(messages, Files.readString(messages)
                .replaceFirst("Title: \"&8Friends\"", "Title: \"&8%player_name%\"")
                .replaceFirst("Name: \"&aFriends\"", "Name: \"&a%player_name%'s Friends\"")
                .replace("{amount}&7/&f{max}\"", "{amount}&7/&f{max} of %player_name%\""));
        // Restarts so that the plugin loads the edited file.
        StandIn.restart();
        assertEquals("%player_name%: %player_name%'s Friends | Friends: 0/50 of %player_name%", menu());

        // Set before the restart so the next plugin start sees it.
        System.setProperty("standin.placeholderapi", "true");
        StandIn.restart();
        assertEquals("alice: alice's Friends | Friends: 0/50 of alice", menu());
        StandIn.stop();
    }

    /**
     * Joins Alice, opens the main menu and returns its title with the name and first lore line of
     * slot 10.
     */
    private static String menu() {
        Player alice = StandIn.join("alice");
        StandIn.server.dispatchCommand(alice, "friends");
        String[] item = StandIn.slot(alice, 10).split(" \\| ");
        return StandIn.title(alice) + ": " + item[0] + " | " + item[1];
    }
}
