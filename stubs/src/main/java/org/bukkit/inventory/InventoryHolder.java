// Stand-in for Paper's InventoryHolder: the owner given to createInventory.
package org.bukkit.inventory;

public interface InventoryHolder {
}
