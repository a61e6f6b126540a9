/* Stand-in of the Bukkit server API, written for this project's tests and console: not the real server. */
package org.bukkit;

/**
 * Only the materials that this project's files name.
 */
public enum Material {
    AIR, PLAYER_HEAD, BARRIER, ARROW, PAPER, BOOK, WRITABLE_BOOK, WRITTEN_BOOK, CHEST, ENDER_CHEST, ENDER_PEARL,
    HOPPER, LIME_DYE, GRAY_DYE, RED_DYE, GREEN_DYE, BLACK_STAINED_GLASS_PANE, GRAY_STAINED_GLASS_PANE, COMPASS, CLOCK, NAME_TAG,
    OAK_SIGN, EMERALD, DIAMOND, STONE, LIME_STAINED_GLASS_PANE, RED_STAINED_GLASS_PANE, FEATHER, LEVER, BELL, MAP, HOPPER_MINECART, ANVIL
}
