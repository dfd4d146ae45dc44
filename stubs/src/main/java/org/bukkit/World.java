package org.bukkit;

/** Stand-in for Bukkit's World: a world known by its name. */
public interface World {

    String getName();
}
