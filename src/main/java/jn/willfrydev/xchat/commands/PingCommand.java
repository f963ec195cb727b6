/*
 * Replies with a latency from Player.getPing. With no arguments it shows the sender's own ping,
 * which requires a player. With an argument it shows a named online player's ping, which any
 * sender, including the console, may ask for.
 */
package jn.willfrydev.xchat.commands;

import jn.willfrydev.xchat.XChat;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * /ping shows the sender's own ping, /ping <player> an online player's.
 */
public class PingCommand implements CommandExecutor {

    private final XChat plugin;

    public PingCommand(XChat plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // The console has no ping of its own, so only this branch checks the sender type.
        if (args.length == 0) {
            if (!(sender instanceof Player player)) {
                plugin.sendMessage(sender, plugin.getMessages().getString("console-not-supported", "&cConsola no soportada."));
                return true;
            }
            plugin.sendMessage(player, plugin.getMessages().getString("ping.self").replace("%ping%", String.valueOf(player.getPing())));
            return true;
        }

        // Arguments after the first are ignored, and the name may be a prefix of an online
        // player's name.
        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            plugin.sendMessage(sender, plugin.getMessages().getString("player-not-found", "&cJugador no encontrado."));
            return true;
        }
        // For a player Bob with ping 7, both %player% and %ping% are filled, giving text such as
        // "Ping de Bob: 7".
        plugin.sendMessage(sender, plugin.getMessages().getString("ping.other")
                .replace("%player%", target.getName())
                .replace("%ping%", String.valueOf(target.getPing())));
        return true;
    }
}
