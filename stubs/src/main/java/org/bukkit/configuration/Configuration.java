// Stand-in for Paper's Configuration: a root section that may have defaults.
package org.bukkit.configuration;

public interface Configuration extends ConfigurationSection {
}
