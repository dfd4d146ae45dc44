package org.bukkit.event.block;

/** Stand-in for Bukkit's Action: the kinds of click on a block. */
public enum Action {
    /**
     * Bukkit also has LEFT_CLICK_AIR, RIGHT_CLICK_AIR and PHYSICAL.
     */
    LEFT_CLICK_BLOCK,
    RIGHT_CLICK_BLOCK
}
