// Stand-in for Paper's InventoryView: an open inventory and its title.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

public interface InventoryView {
    Component title();
}
