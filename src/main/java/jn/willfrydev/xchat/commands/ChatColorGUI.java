/*
 * Builds a chest inventory from the keys of the chatcolor.colors config section, one item per
 * colour in key order, and turns clicks in it into either a purchase or a choice. onCommand picks
 * the shop or the menu title from the command name. onInventoryClick tells the two views apart
 * only by comparing the view's title with the same two configured titles. A clicked slot then
 * indexes the same key list the inventory was built from. Ownership comes from a per-colour
 * permission or from the purchased-colors list in users.yml, and choosing an owned colour stores
 * that colour's tag as the user's chatcolor entry.
 */
package jn.willfrydev.xchat.commands;

import java.util.ArrayList;
import java.util.List;

import jn.willfrydev.xchat.XChat;

import net.kyori.adventure.text.Component;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

/**
 * The colour menu and shop. The listener and the executor are separate instances, so a click is
 * recognised by the view's title.
 */
public class ChatColorGUI implements CommandExecutor, Listener {

    private final XChat plugin;

    public ChatColorGUI(XChat plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // The menu is an inventory opened for the sender, so non-player senders only get the
        // configured message, with the built-in text used when that key is missing.
        if (!(sender instanceof Player player)) {
            plugin.sendMessage(sender, plugin.getMessages().getString("console-not-supported", "&cConsola no soportada."));
            return true;
        }

        List<String> colors = getColorNames();
        // Rounded up to whole rows of nine slots.
        Inventory inventory = Bukkit.createInventory(null, (colors.size() + 8) / 9 * 9, getTitle(command.getName().equalsIgnoreCase("chatcolorshop")));
        // Slot i holds colour i of the key list; with 10 colours the inventory has (10+8)/9*9 = 18
        // slots, and slots 10 to 17 stay empty.
        for (int slot = 0; slot < colors.size(); slot++) {
            String name = colors.get(slot);
            String path = "chatcolor.colors." + name;
            // The material text must be the name of a Material constant, such as RED_WOOL.
            ItemStack item = new ItemStack(Material.valueOf(plugin.getConfig().getString(path + ".material")));
            ItemMeta meta = item.getItemMeta();
            // The name is the colour's MiniMessage tag followed by its key, so each item shows its
            // own name in its own colour.
            meta.displayName(plugin.getMiniMessage().deserialize(plugin.getConfig().getString(path + ".tag") + name));
            // Ownership decides which lore line is shown, and %price% in it becomes the price text
            // exactly as written in the config.
            String lore = plugin.getMessages().getString(owns(player, name) ? "chatcolor.lore-owned" : "chatcolor.lore-price");
            meta.lore(List.of(plugin.getLegacySerializer().deserialize(lore.replace("%price%", plugin.getConfig().getString(path + ".price")))));
            item.setItemMeta(meta);
            inventory.setItem(slot, item);
        }
        player.openInventory(inventory);
        return true;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        Component title = event.getView().title();
        boolean shop = title.equals(getTitle(true));
        if (!shop && !title.equals(getTitle(false))) return;
        // Cancelling comes before the slot checks, so no item can be moved in either view, even by
        // a click outside the colour slots.
        event.setCancelled(true);

        List<String> colors = getColorNames();
        // Clicks on the empty padding slots, or clicks by a non-player, end here after the cancel.
        if (!(event.getWhoClicked() instanceof Player player) || event.getSlot() < 0 || event.getSlot() >= colors.size()) return;
        String name = colors.get(event.getSlot());
        if (shop) {
            buy(player, name);
        } else if (owns(player, name)) {
            // The stored value is the colour's tag, not its name, and it is saved at once; the
            // chat listener puts this tag in front of the player's messages.
            plugin.getUsers().set(player.getUniqueId() + ".chatcolor", plugin.getConfig().getString("chatcolor.colors." + name + ".tag"));
            plugin.saveUsers();
            sendMessage(player, "chatcolor.selected", name);
        } else {
            sendMessage(player, "chatcolor.not-owned", name);
        }
    }

    /**
     * Checks run in order: no economy, already owned, then too little money. Only when all pass is
     * the price withdrawn and the name appended, so an owned colour is never charged twice. For
     * example, a price of 1000 with a balance of 5000 leaves 4000.
     */
    private void buy(Player player, String name) {
        Economy economy = plugin.getEconomy();
        if (economy == null) {
            sendMessage(player, "chatcolor.shop-unavailable", name);
            return;
        }
        if (owns(player, name)) {
            sendMessage(player, "chatcolor.already-owned", name);
            return;
        }
        // A colour without a price reads as 0.0.
        double price = plugin.getConfig().getDouble("chatcolor.colors." + name + ".price");
        if (!economy.has(player, price)) {
            sendMessage(player, "chatcolor.no-money", name);
            return;
        }
        economy.withdrawPlayer(player, price);
        String path = player.getUniqueId() + ".purchased-colors";
        List<String> purchased = plugin.getUsers().getStringList(path);
        purchased.add(name);
        plugin.getUsers().set(path, purchased);
        plugin.saveUsers();
        sendMessage(player, "chatcolor.purchased", name);
    }

    /**
     * Either a permission such as xchat.chatcolor.rojo or a recorded purchase counts; a permission
     * never adds the colour to the purchased list.
     */
    private boolean owns(Player player, String name) {
        return player.hasPermission("xchat.chatcolor." + name)
                || plugin.getUsers().getStringList(player.getUniqueId() + ".purchased-colors").contains(name);
    }

    /**
     * Only the direct keys of chatcolor.colors are read, in the section's order. Building and
     * clicking both call this, so slots line up only while the section is unchanged between
     * opening and clicking.
     */
    private List<String> getColorNames() {
        return new ArrayList<>(plugin.getConfig().getConfigurationSection("chatcolor.colors").getKeys(false));
    }

    /**
     * Build and click both use this, so the shop and menu titles must differ for the two views to
     * be told apart.
     */
    private Component getTitle(boolean shop) {
        return plugin.getLegacySerializer().deserialize(plugin.getConfig().getString(shop ? "chatcolor.shop-title" : "chatcolor.menu-title"));
    }

    private void sendMessage(Player player, String path, String color) {
        plugin.sendMessage(player, plugin.getMessages().getString(path).replace("%color%", color));
    }
}
