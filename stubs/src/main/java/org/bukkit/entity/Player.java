// Stand-in for Paper's Player: the members the plug-in calls, implemented by standin.Person.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public interface Player extends HumanEntity, OfflinePlayer {
    boolean performCommand(String command);
    int getPing();
    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);
    void playSound(Location location, Sound sound, float volume, float pitch);
    Location getLocation();
    InventoryView openInventory(Inventory inventory);
}
