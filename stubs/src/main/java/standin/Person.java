// Stand-in for Paper's players: what a player receives is printed as "[NAME] text".
package standin;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * Imitates a player that prints its messages, titles, sounds and opened inventories through the
 * host under its name, answering permission and status queries from plain fields.
 */
final class Person implements Player {
    private final Host host;
    private final String name;
    final Set<String> permissions = new HashSet<>();
    boolean online;
    boolean played;
    boolean op;
    int ping;
    Menu view;

    Person(Host host, String name) {
        this.host = host;
        this.name = name;
    }

    @Override public String getName() { return name; }
    /** As an offline-mode server derives it, so the same name keeps its UUID across starts. */
    @Override public UUID getUniqueId() { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()); }
    @Override public boolean isOnline() { return online; }
    @Override public boolean hasPlayedBefore() { return played; }
    @Override public boolean hasPermission(String node) { return op || permissions.contains(node); }
    @Override public void sendMessage(String message) { host.print(name, message); }
    @Override public void sendMessage(Component message) { host.print(name, message); }

    @Override public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        host.print(name, "title: " + title + " | subtitle: " + subtitle);
    }

    @Override public void showTitle(Title title) {
        host.print(name, Component.text("title: ").append(title.title()).append(Component.text(" | subtitle: ")).append(title.subtitle()));
    }

    @Override public void playSound(Location location, Sound sound, float volume, float pitch) { host.print(name, "sound: " + sound); }
    @Override public Location getLocation() { return new Location(); }
    @Override public boolean performCommand(String command) { return host.dispatch(this, command); }
    @Override public int getPing() { return ping; }

    /**
     * Only a Menu can be opened here, since any other inventory fails the cast, unlike Paper,
     * which opens any inventory.
     */
    @Override public InventoryView openInventory(Inventory inventory) {
        view = (Menu) inventory;
        host.print(name, Component.text("inventory: ").append(view.title));
        for (int slot = 0; slot < view.items.length; slot++) {
            ItemStack item = view.items[slot];
            if (item == null) continue;
            Component line = Component.text("  " + slot + ": " + item.getType() + " ").append(item.getItemMeta().displayName());
            for (Component lore : item.getItemMeta().lore()) line = line.append(Component.text(" | ")).append(lore);
            host.print(name, line);
        }
        return view;
    }
}
