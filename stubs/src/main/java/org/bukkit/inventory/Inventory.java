// Stand-in for Paper's Inventory, implemented by standin.Menu.
package org.bukkit.inventory;

public interface Inventory {
    void setItem(int index, ItemStack item);
}
