package org.bukkit.plugin;

/** Stand-in for Bukkit's Plugin: a plug-in known to the server by its name. */
public interface Plugin {

    String getName();
}
