/* Stand-in of the Bukkit server API, written for this project's tests and console: not the real server. */
package org.bukkit;

/**
 * Only the sounds that this project's files name.
 */
public enum Sound {
    UI_BUTTON_CLICK, ENTITY_EXPERIENCE_ORB_PICKUP, BLOCK_NOTE_BLOCK_PLING, ENTITY_ENDERMAN_TELEPORT
}
