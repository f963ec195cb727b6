// Stand-in for Paper's FileConfiguration: nested maps read by dotted paths, saved with SnakeYAML.
// Keys this configuration lacks are answered by its defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public abstract class FileConfiguration implements Configuration {
    Map<Object, Object> map = new LinkedHashMap<>();
    FileConfiguration defaults;
    String header;

    private static Object find(Map<?, ?> map, String path) {
        Object node = map;
        for (String key : path.split("\\.")) {
            if (!(node instanceof Map<?, ?> section)) return null;
            node = section.get(key);
        }
        return node;
    }

    public Object get(String path) {
        Object value = find(map, path);
        return value == null && defaults != null ? defaults.get(path) : value;
    }

    public boolean isSet(String path) { return find(map, path) != null; }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<Object, Object> node = map;
        for (int i = 0; i < keys.length - 1; i++) {
            // If a key on the way holds a value that is not a map, the cast throws here, while
            // Paper replaces that value with a new section.
            node = (Map<Object, Object>) node.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
        }
        if (value == null) node.remove(keys[keys.length - 1]);
        else node.put(keys[keys.length - 1], value);
    }

    public void addDefault(String path, Object value) {
        if (defaults == null) defaults = new YamlConfiguration();
        defaults.set(path, value);
    }

    public void setDefaults(Configuration defaults) { this.defaults = (FileConfiguration) defaults; }
    public String getString(String path) { return getString(path, null); }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : value.toString();
    }

    public boolean getBoolean(String path) { return getBoolean(path, false); }
    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean value ? value : def; }
    public int getInt(String path, int def) { return get(path) instanceof Number value ? value.intValue() : def; }
    public long getLong(String path) { return get(path) instanceof Number value ? value.longValue() : 0; }
    public double getDouble(String path) { return get(path) instanceof Number value ? value.doubleValue() : 0; }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> values) values.forEach(value -> list.add(String.valueOf(value)));
        return list;
    }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        // The section shares this map, so writes through it land here, but it gets no defaults, so
        // unlike Paper its reads never fall back to them.
        if (!(get(path) instanceof Map<?, ?> section)) return null;
        YamlConfiguration result = new YamlConfiguration();
        result.map = (Map<Object, Object>) section;
        return result;
    }

    /**
     * Gives only the top-level keys, whatever deep is, while Paper lists nested paths as well when
     * deep is true.
     */
    @Override public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        map.keySet().forEach(key -> keys.add(String.valueOf(key)));
        return keys;
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        String text = new Yaml(options).dump(map);
        Files.writeString(file.toPath(), header == null ? text : "# " + header.replace("\n", "\n# ") + "\n" + text);
    }
}
