// Stand-in for Paper's InventoryClickEvent: who clicked which slot of which view.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;

public class InventoryClickEvent extends Event {
    private final InventoryView view;
    private final HumanEntity who;
    private final int slot;

    public InventoryClickEvent(InventoryView view, HumanEntity who, int slot) {
        this.view = view;
        this.who = who;
        this.slot = slot;
    }

    public InventoryView getView() { return view; }
    public HumanEntity getWhoClicked() { return who; }
    /**
     * Here it is the number typed on the console line, with no range check against the view.
     */
    public int getSlot() { return slot; }
}
