package org.bukkit.event;

/** Stand-in for Bukkit's EventPriority: handlers run from LOWEST to HIGHEST. */
public enum EventPriority {
    /**
     * Bukkit also has LOW, HIGH and MONITOR.
     */
    LOWEST,
    NORMAL,
    HIGHEST
}
