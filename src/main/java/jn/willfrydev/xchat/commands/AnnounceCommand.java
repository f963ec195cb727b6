/*
 * Broadcasts one line of text to the whole server for senders holding xchat.announce; otherwise it
 * replies with the no-permission or usage text from messages.yml.
 */
package jn.willfrydev.xchat.commands;

import jn.willfrydev.xchat.XChat;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

public class AnnounceCommand implements CommandExecutor {

    private final XChat plugin;

    public AnnounceCommand(XChat plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!sender.hasPermission("xchat.announce")) {
            plugin.sendMessage(sender, plugin.getMessages().getString("no-permission"));
            return true;
        }

        if (args.length == 0) {
            plugin.sendMessage(sender, plugin.getMessages().getString("announce.usage"));
            return true;
        }

        // Arguments are rejoined with single spaces and '&' codes are parsed, with no plugin
        // prefix: /announce &aRestart soon broadcasts 'Restart soon' in green.
        String message = String.join(" ", args);
        Bukkit.broadcast(plugin.getLegacySerializer().deserialize(message));
        return true;
    }
}
