/*
 * Keeps an in-memory map from player UUID to the set of UUIDs that player ignores. load fills it
 * from users.yml, and save writes it back under each player's ignored key. Each add or remove
 * changes the map and saves at once, so the file follows every change. Lookups answer from memory
 * only, so a hand edit of users.yml takes effect only after load runs again.
 */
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
 * Per player UUID, the set of ignored UUIDs, kept in users.yml under "<uuid>.ignored".
 */
public class IgnoreManager {

    private final XChat plugin;
    /**
     * Only players with at least one ignored UUID have an entry.
     */
    private final Map<UUID, Set<UUID>> ignoredPlayers = new HashMap<>();

    public IgnoreManager(XChat plugin) {
        this.plugin = plugin;
        load();
    }

    // Every top-level key of users.yml is a player UUID.
    public void load() {
        ignoredPlayers.clear();
        FileConfiguration users = plugin.getUsers();
        for (String key : users.getKeys(false)) {
            // A value that isn't a UUID string makes UUID.fromString throw and stops the load.
            Set<UUID> ignored = users.getStringList(key + ".ignored").stream().map(UUID::fromString).collect(Collectors.toSet());
            if (!ignored.isEmpty()) ignoredPlayers.put(UUID.fromString(key), ignored);
        }
    }

    public void save() {
        for (Map.Entry<UUID, Set<UUID>> entry : ignoredPlayers.entrySet()) {
            List<String> ignored = entry.getValue().stream().map(UUID::toString).collect(Collectors.toList());
            // An emptied set writes null, which removes the key instead of leaving an empty list.
            plugin.getUsers().set(entry.getKey() + ".ignored", ignored.isEmpty() ? null : ignored);
        }
        plugin.saveUsers();
    }

    public void addIgnore(UUID player, UUID target) {
        ignoredPlayers.computeIfAbsent(player, key -> new HashSet<>()).add(target);
        save();
    }

    public void removeIgnore(UUID player, UUID target) {
        // For a player with no entry this removes from the shared empty set and creates nothing.
        getIgnoredPlayers(player).remove(target);
        save();
    }

    public Set<UUID> getIgnoredPlayers(UUID player) {
        // The set returned is the map's own, so changing it changes the stored state without
        // saving.
        return ignoredPlayers.getOrDefault(player, Collections.emptySet());
    }

    /**
     * Whether player ignores target.
     */
    public boolean isIgnoring(UUID player, UUID target) {
        // The private message command calls this as isIgnoring(target, sender): true means the
        // target has blocked the sender.
        return getIgnoredPlayers(player).contains(target);
    }
}
