// Stand-in for PlaceholderAPI's PlaceholderExpansion: register() makes %identifier_...% resolve.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;

public abstract class PlaceholderExpansion {
    public abstract String getIdentifier();
    public abstract String getAuthor();
    public abstract String getVersion();
    public String onPlaceholderRequest(Player player, String params) { return null; }

    /**
     * Always returns true here, while PlaceholderAPI's register() can return false when the
     * expansion cannot be registered.
     */
    public boolean register() {
        PlaceholderAPI.register(this);
        return true;
    }
}
