package org.bukkit.plugin;

/** Stand-in for Bukkit's Plugin: a plug-in that the server has loaded. */
public interface Plugin {
}
