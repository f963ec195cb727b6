// Stand-in for Paper's Bukkit: static access to the one running server, standin.Host.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

import standin.Host;

public final class Bukkit {
    private static Host server;

    private Bukkit() { }
    public static Server getServer() { return server; }
    public static void setServer(Server server) { Bukkit.server = (Host) server; }
    public static BukkitScheduler getScheduler() { return server; }
    public static PluginManager getPluginManager() { return server; }
    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    /**
     * Always false here, while Paper reports the server's online-mode setting.
     */
    public static boolean getOnlineMode() { return false; }
    public static String getVersion() { return "stand-in"; }
    public static String getName() { return "Stand-in"; }
    public static Player getPlayer(String name) { return server.getPlayer(name); }
    public static Player getPlayer(UUID id) { return server.getPlayer(id); }
    public static OfflinePlayer getOfflinePlayer(String name) { return server.getOfflinePlayer(name); }
    public static OfflinePlayer getOfflinePlayer(UUID id) { return server.getOfflinePlayer(id); }
    public static int broadcast(Component message) { return server.broadcast(message); }
    /**
     * The owner is dropped here, while Paper keeps it as the inventory's holder.
     */
    public static Inventory createInventory(InventoryHolder owner, int size, Component title) { return server.createInventory(size, title); }
}
