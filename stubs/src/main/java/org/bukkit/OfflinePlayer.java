package org.bukkit;

/** Stand-in for Bukkit's OfflinePlayer: a player known by name, online or not. */
public interface OfflinePlayer {

    String getName();
}
