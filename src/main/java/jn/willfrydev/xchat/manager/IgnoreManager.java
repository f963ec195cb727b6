package jn.willfrydev.xchat.manager;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import jn.willfrydev.xchat.XChat;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Keeps, per player UUID, the set of ignored UUIDs. They are stored in users.yml under
 * "<uuid>.ignored", and every change is saved at once.
 */
public class IgnoreManager {

    private final XChat plugin;
    private final Map<UUID, Set<UUID>> ignoredPlayers = new HashMap<>();

    public IgnoreManager(XChat plugin) {
        this.plugin = plugin;
        load();
    }

    /**
     * Replaces the sets in memory with those in users.yml. Every top-level key there is a UUID.
     */
    public void load() {
        ignoredPlayers.clear();
        FileConfiguration users = plugin.getUsers();
        for (String key : users.getKeys(false)) {
            Set<UUID> ignored = users.getStringList(key + ".ignored").stream().map(UUID::fromString).collect(Collectors.toSet());
            if (!ignored.isEmpty()) ignoredPlayers.put(UUID.fromString(key), ignored);
        }
    }

    /**
     * An empty set removes the key, so users.yml keeps no empty lists.
     */
    public void save() {
        for (Map.Entry<UUID, Set<UUID>> entry : ignoredPlayers.entrySet()) {
            List<String> ignored = entry.getValue().stream().map(UUID::toString).collect(Collectors.toList());
            plugin.getUsers().set(entry.getKey() + ".ignored", ignored.isEmpty() ? null : ignored);
        }
        plugin.saveUsers();
    }

    public void addIgnore(UUID player, UUID target) {
        ignoredPlayers.computeIfAbsent(player, key -> new HashSet<>()).add(target);
        save();
    }

    public void removeIgnore(UUID player, UUID target) {
        getIgnoredPlayers(player).remove(target);
        save();
    }

    /**
     * Never null: a player who ignores nobody gets an empty set.
     */
    public Set<UUID> getIgnoredPlayers(UUID player) {
        return ignoredPlayers.getOrDefault(player, Collections.emptySet());
    }

    /**
     * Whether player ignores target, so that target's chat and private messages don't reach player.
     */
    public boolean isIgnoring(UUID player, UUID target) {
        return getIgnoredPlayers(player).contains(target);
    }
}
