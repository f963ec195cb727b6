// Stand-in for Paper's inventories: a titled row of slots that is both the inventory and its view.
package standin;

import net.kyori.adventure.text.Component;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

final class Menu implements Inventory, InventoryView {
    final Component title;
    final ItemStack[] items;

    Menu(int size, Component title) {
        this.title = title;
        this.items = new ItemStack[size];
    }

    @Override public Component title() { return title; }
    @Override public void setItem(int index, ItemStack item) { items[index] = item; }
}
