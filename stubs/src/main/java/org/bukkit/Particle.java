package org.bukkit;

/** Stand-in for Bukkit's Particle: the particles that the shipped config.yml names. */
public enum Particle {
    /**
     * Only three of Bukkit's particles.
     */
    VILLAGER_HAPPY,
    SMOKE_NORMAL,
    FIREWORKS_SPARK
}
