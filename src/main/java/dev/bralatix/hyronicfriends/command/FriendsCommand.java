/*
 * Handles /friends, opening the main menu for players and sending the players-only message to any
 * other sender.
 */
package dev.bralatix.hyronicfriends.command;

import dev.bralatix.hyronicfriends.configs.Message;
import dev.bralatix.hyronicfriends.gui.MainGui;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /friends opens the main menu for the player who runs it.
 */
public final class FriendsCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console and command blocks fall to the else branch.
        if (sender instanceof Player player) {
            new MainGui(player).open();
        } else {
            sender.sendMessage(Message.getString("FAIL.players-only"));
        }
        // Returning true in both cases keeps Bukkit from printing the command's usage text.
        return true;
    }

}
