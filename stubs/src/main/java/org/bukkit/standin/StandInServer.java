/* Stand-in of the Bukkit server's console, written for this project's tests and tries: not the real server. */
package org.bukkit.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Starts the stand-in server in the folder "server" (or the first argument), enables the plug-in,
 * then reads console lines:
 * join NAME | quit NAME | cmd NAME COMMAND... | click NAME SLOT [left|right] | inv NAME | stop
 */
public final class StandInServer {

    private StandInServer() { }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File(args.length > 0 ? args[0] : "server"));
        server.enablePlugin();
        System.out.println("Done. Commands: join NAME | quit NAME | cmd NAME COMMAND | click NAME SLOT [left|right] | inv NAME | stop");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            String[] word = line.trim().split("\\s+", 3);
            Player player = word.length > 1 ? server.getPlayerExact(word[1]) : null;
            if (word[0].equals("join") && word.length > 1) {
                server.join(word[1]);
            } else if (word.length < 2 || word[0].isEmpty()) {
                continue;
            } else if (player == null) {
                System.out.println(word[1] + " is not online");
            } else if (word[0].equals("quit")) {
                server.quit(word[1]);
            } else if (word[0].equals("cmd") && word.length > 2) {
                server.dispatchCommand(player, word[2]);
            } else if (word[0].equals("click") && word.length > 2) {
                String[] rest = word[2].split("\\s+");
                server.click(player, Integer.parseInt(rest[0]), rest.length < 2 || !rest[1].equals("right"));
            } else if (word[0].equals("inv")) {
                print(player.getOpenInventory());
            } else {
                System.out.println("Unknown console command: " + line);
            }
        }
        server.stop();
    }

    /**
     * Prints the title, then each filled slot: number, material and amount, name, lore.
     */
    private static void print(Inventory inventory) {
        if (inventory == null) {
            System.out.println("(no inventory open)");
            return;
        }
        System.out.println("== " + ChatColor.stripColor(inventory.getTitle()) + " ==");
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item == null) continue;
            ItemMeta meta = item.getItemMeta();
            StringBuilder text = new StringBuilder(slot + ": " + item);
            if (meta.hasDisplayName()) text.append(" \"").append(ChatColor.stripColor(meta.getDisplayName())).append('"');
            if (meta.hasLore()) meta.getLore().forEach(l -> text.append(System.lineSeparator()).append("      ").append(ChatColor.stripColor(l)));
            System.out.println(text);
        }
    }
}
