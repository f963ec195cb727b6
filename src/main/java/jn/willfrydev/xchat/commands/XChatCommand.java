/*
 * Dispatches on the first argument. "reload", in any case, requires xchat.admin and then reloads
 * the plugin before confirming. Every other input, including none, prints the help-message.xchat
 * lines from the config.
 */
package jn.willfrydev.xchat.commands;

import jn.willfrydev.xchat.XChat;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

/**
 * /xchat reload reloads the files; anything else sends the help.
 */
public class XChatCommand implements CommandExecutor {

    private final XChat plugin;

    public XChatCommand(XChat plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Only the first argument is looked at; "/xchat reload now" still reloads.
        if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
            if (!sender.hasPermission("xchat.admin")) {
                plugin.sendMessage(sender, plugin.getMessages().getString("no-permission"));
                return true;
            }
            // The confirmation is read after the reload, so it comes from the freshly loaded
            // messages.yml.
            plugin.reloadPlugin();
            plugin.sendMessage(sender, plugin.getMessages().getString("reload"));
            return true;
        }

        for (String line : plugin.getConfig().getStringList("help-message.xchat")) {
            sender.sendMessage(plugin.getLegacySerializer().deserialize(line));
        }
        return true;
    }
}
