// Stand-in for Paper's ItemStack: a material with a display name and lore.
package org.bukkit.inventory;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private ItemMeta meta = new Meta();
    public ItemStack(Material type) { this.type = type; }
    public Material getType() { return type; }
    /**
     * Returns the live meta, so edits apply without setItemMeta, while Paper hands back a copy.
     */
    public ItemMeta getItemMeta() { return meta; }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta;
        return true;
    }

    private static final class Meta implements ItemMeta {
        private Component displayName;
        private List<Component> lore;

        @Override public Component displayName() { return displayName; }

        @Override public void displayName(Component displayName) { this.displayName = displayName; }

        @Override public List<Component> lore() { return lore; }

        @Override public void lore(List<? extends Component> lore) { this.lore = List.copyOf(lore); }
    }
}
