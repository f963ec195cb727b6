// Stand-in for Paper's ConfigurationSection: the part of a configuration under one path.
package org.bukkit.configuration;

import java.util.Set;

public interface ConfigurationSection {
    /** The keys directly under this section, in file order. */
    Set<String> getKeys(boolean deep);
}
