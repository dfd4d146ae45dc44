package org.bukkit.configuration.file;

import org.bukkit.configuration.ConfigurationSection;

/** Stand-in for Bukkit's FileConfiguration: a configuration read from a file. */
public abstract class FileConfiguration implements ConfigurationSection {
}
