/*
 * Lets a player answer whoever last sent them a private message. The sender's UUID is looked up in
 * the plugin's last-sender map and resolved to an online player. The typed words are then passed
 * on as a msg command run by the replying player.
 */
package jn.willfrydev.xchat.commands;

import java.util.UUID;

import jn.willfrydev.xchat.XChat;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class ReplyCommand implements CommandExecutor {

    private final XChat plugin;

    public ReplyCommand(XChat plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!(sender instanceof Player player)) {
            plugin.sendMessage(sender, plugin.getMessages().getString("console-not-supported", "&cConsola no soportada."));
            return true;
        }

        // The map is keyed by the receiving player's UUID, so a missing entry means nobody has
        // messaged this player.
        UUID lastSenderUUID = plugin.getLastMessageSender().get(player.getUniqueId());
        if (lastSenderUUID == null) {
            plugin.sendMessage(player, plugin.getMessages().getString("pm.no-reply-target", "&cNo tienes a nadie a quien responderle."));
            return true;
        }

        Player target = Bukkit.getPlayer(lastSenderUUID);
        if (target == null) {
            plugin.sendMessage(player, plugin.getMessages().getString("player-not-found", "&cJugador no encontrado."));
            return true;
        }

        // The target checks run before this argument check, so a bare /reply with no valid target
        // reports the target problem rather than the usage text.
        if (args.length == 0) {
            plugin.sendMessage(player, plugin.getMessages().getString("pm.reply_usage", "&cUso: /reply <mensaje>").replace("{label}", label));
            return true;
        }
        
        String message = String.join(" ", args);
        // Delegating to msg means the normal private-message command handles delivery, just as if
        // the player had typed it.
        player.performCommand("msg " + target.getName() + " " + message);

        return true;
    }
}
