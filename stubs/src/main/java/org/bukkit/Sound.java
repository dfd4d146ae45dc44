package org.bukkit;

/** Stand-in for Bukkit's Sound: the sounds that the shipped config.yml names. */
public enum Sound {
    /**
     * Only three of Bukkit's sounds.
     */
    ENTITY_PLAYER_LEVELUP,
    ENTITY_VILLAGER_NO,
    UI_TOAST_CHALLENGE_COMPLETE
}
