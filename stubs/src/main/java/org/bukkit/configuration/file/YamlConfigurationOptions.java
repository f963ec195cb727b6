// Stand-in for Paper's YamlConfigurationOptions: the header and the copy of defaults into the file.
package org.bukkit.configuration.file;

public class YamlConfigurationOptions {
    private final FileConfiguration config;

    YamlConfigurationOptions(FileConfiguration config) { this.config = config; }

    public YamlConfigurationOptions header(String header) {
        config.header = header;
        return this;
    }

    /** With true, each top-level default that the configuration lacks is written into it. */
    public YamlConfigurationOptions copyDefaults(boolean copy) {
        if (copy && config.defaults != null) config.defaults.map.forEach(config.map::putIfAbsent);
        return this;
    }
}
