// Stand-in for Vault's Chat service: keeps a primary group and a prefix per player name in memory.
package net.milkbowl.vault.chat;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

public class Chat {
    private final Map<String, String[]> groups = new HashMap<>();

    /** "default" until the host sets a group. */
    public String getPrimaryGroup(Player player) { return groups.getOrDefault(player.getName(), new String[] {"default", ""})[0]; }

    /** Empty until the host sets a prefix. */
    public String getPlayerPrefix(Player player) { return groups.getOrDefault(player.getName(), new String[] {"default", ""})[1]; }

    /** Used by the host's console line "group NAME GROUP PREFIX". */
    public void setGroup(String player, String group, String prefix) { groups.put(player, new String[] {group, prefix}); }
}
