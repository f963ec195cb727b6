/*
 * Handles a player command that broadcasts a link to the whole server. It turns away console
 * senders and players without xchat.live, and it asks for at least one argument. It then fills the
 * configured live.broadcast template with the player's name and the link and sends the result to
 * everyone online.
 */
package jn.willfrydev.xchat.commands;

import jn.willfrydev.xchat.XChat;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class LiveCommand implements CommandExecutor {

    private final XChat plugin;

    public LiveCommand(XChat plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!(sender instanceof Player)) {
            plugin.sendMessage(sender, plugin.getMessages().getString("console-not-supported"));
            return true;
        }

        if (!sender.hasPermission("xchat.live")) {
            plugin.sendMessage(sender, plugin.getMessages().getString("no-permission"));
            return true;
        }

        if (args.length == 0) {
            plugin.sendMessage(sender, plugin.getMessages().getString("live.usage"));
            return true;
        }
        
        // Only the first argument is used as the link, and any words after it are dropped.
        String link = args[0];

        // The link goes into the template before deserializing, so legacy formatting codes typed
        // in the argument are parsed along with the template's own.
        String broadcastMessage = plugin.getMessages().getString("live.broadcast")
                .replace("%player%", sender.getName())
                .replace("%link%", link);

        Bukkit.broadcast(plugin.getLegacySerializer().deserialize(broadcastMessage));

        return true;
    }
}
