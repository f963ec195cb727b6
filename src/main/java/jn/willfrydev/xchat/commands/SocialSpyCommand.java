/*
 * Toggles the sender's UUID in the plugin's shared set of SocialSpy users, which the private
 * message command reads when sending copies. Only players with xchat.socialspy may change it.
 */
package jn.willfrydev.xchat.commands;

import jn.willfrydev.xchat.XChat;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Toggles whether the player gets a copy of other players' private messages.
 */
public class SocialSpyCommand implements CommandExecutor {

    private final XChat plugin;

    public SocialSpyCommand(XChat plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!(sender instanceof Player player)) {
            plugin.sendMessage(sender, plugin.getMessages().getString("console-not-supported", "&cConsola no soportada."));
            return true;
        }

        if (!player.hasPermission("xchat.socialspy")) {
            plugin.sendMessage(player, plugin.getMessages().getString("no-permission"));
            return true;
        }

        // remove returns true only when the UUID was present, so this one call both tests the
        // state and turns spying off; otherwise the UUID is added.
        if (plugin.getSocialSpyUsers().remove(player.getUniqueId())) {
            plugin.sendMessage(player, plugin.getMessages().getString("socialspy.disabled"));
        } else {
            plugin.getSocialSpyUsers().add(player.getUniqueId());
            plugin.sendMessage(player, plugin.getMessages().getString("socialspy.enabled"));
        }
        return true;
    }
}
