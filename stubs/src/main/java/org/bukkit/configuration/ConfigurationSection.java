/*
 * Only getters here; Bukkit's interface also declares set and createSection.
 */
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

/** Stand-in for Bukkit's ConfigurationSection: values read by dotted paths. */
public interface ConfigurationSection {

    Set<String> getKeys(boolean deep);

    String getString(String path);

    String getString(String path, String def);

    boolean isString(String path);

    boolean getBoolean(String path);

    int getInt(String path);

    double getDouble(String path);

    boolean isList(String path);

    List<String> getStringList(String path);

    ConfigurationSection getConfigurationSection(String path);
}
