package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Bukkit's YamlConfiguration: a YAML file read through SnakeYAML. Paths are dotted; numbers, and keys
 * such as {@code 3:}, are given as strings where a string is asked for. A sub-section is a view of its own map.
 */
public class YamlConfiguration extends FileConfiguration {

    private final Map<?, ?> map;

    private YamlConfiguration(Map<?, ?> map) {
        this.map = map;
    }

    public static YamlConfiguration loadConfiguration(File file) {
        try (InputStream in = Files.newInputStream(file.toPath())) {
            Object root = new Yaml().load(in);
            // A root that is not a map gives an empty configuration silently here, while Bukkit
            // logs that the file cannot be loaded.
            return new YamlConfiguration(root instanceof Map ? (Map<?, ?>) root : new LinkedHashMap<>());
        } catch (IOException e) {
            e.printStackTrace();
            return new YamlConfiguration(new LinkedHashMap<>());
        }
    }

    private Object get(String path) {
        Object value = map;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map)) return null;
            Object found = null;
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
                if (String.valueOf(entry.getKey()).equals(key)) found = entry.getValue();
            value = found;
        }
        return value;
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        map.forEach((key, value) -> {
            keys.add(String.valueOf(key));
            if (deep && value instanceof Map)
                for (String sub : new YamlConfiguration((Map<?, ?>) value).getKeys(true)) keys.add(key + "." + sub);
        });
        return keys;
    }

    @Override
    public String getString(String path) {
        return getString(path, null);
    }

    @Override
    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : String.valueOf(value);
    }

    @Override
    public boolean isString(String path) {
        return get(path) instanceof String;
    }

    @Override
    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    @Override
    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    @Override
    public double getDouble(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    @Override
    public boolean isList(String path) {
        return get(path) instanceof List;
    }

    @Override
    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        // Every item is turned into text here, so a null item gives "null" and a nested map its
        // map text; Bukkit keeps only strings, numbers, booleans and characters and skips other
        // items.
        if (isList(path))
            for (Object item : (List<?>) get(path)) list.add(String.valueOf(item));
        return list;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof Map ? new YamlConfiguration((Map<?, ?>) value) : null;
    }
}
