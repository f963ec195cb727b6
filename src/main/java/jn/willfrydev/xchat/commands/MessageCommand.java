/*
 * Delivers a private message between two online players. The sender must give a target name and at
 * least one word, and the target must be online and not ignoring the sender. Sender, target and
 * every spying third party then each get their own format from messages.yml. The sender is also
 * recorded under the target's UUID in the plugin's map of last senders.
 */
package jn.willfrydev.xchat.commands;

import java.util.Arrays;

import jn.willfrydev.xchat.XChat;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Sends a private message; SocialSpy users get a copy.
 */
public class MessageCommand implements CommandExecutor {

    private final XChat plugin;

    public MessageCommand(XChat plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!(sender instanceof Player player)) {
            plugin.sendMessage(sender, plugin.getMessages().getString("console-not-supported", "&cConsola no soportada."));
            return true;
        }

        // The first argument is the target and the rest is the text, so "/msg Bob" alone only
        // shows the usage line.
        if (args.length < 2) {
            plugin.sendMessage(player, plugin.getMessages().getString("pm.usage"));
            return true;
        }

        // Bukkit matches an online name by prefix too, so "B" can reach a player named Bob.
        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            plugin.sendMessage(player, plugin.getMessages().getString("player-not-found", "&cJugador no encontrado."));
            return true;
        }

        // Argument order matters: this asks whether the target ignores the sender, and only the
        // sender is told.
        if (plugin.getIgnoreManager().isIgnoring(target.getUniqueId(), player.getUniqueId())) {
            plugin.sendMessage(player, plugin.getMessages().getString("pm.ignored").replace("%target%", target.getName()));
            return true;
        }

        // For args ["Bob", "hola", "amigo"] the text is "hola amigo".
        String message = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
        player.sendMessage(format("pm.format-sender", player, target, message));
        target.sendMessage(format("pm.format-target", player, target, message));
        // Each new message overwrites the target's entry, so only the latest sender is kept.
        plugin.getLastMessageSender().put(target.getUniqueId(), player.getUniqueId());

        Component spyMessage = format("pm.format-spy", player, target, message);
        for (Player spy : Bukkit.getOnlinePlayers()) {
            // Sender and target are skipped so a spying sender or target doesn't get a second copy
            // of their own conversation.
            if (spy != player && spy != target && plugin.getSocialSpyUsers().contains(spy.getUniqueId())) {
                spy.sendMessage(spyMessage);
            }
        }
        return true;
    }

    /**
     * The message text is inserted last, so %sender% or %target% typed in it stays literal, while
     * its '&' codes are still applied by the legacy deserializer.
     */
    private Component format(String path, Player sender, Player target, String message) {
        return plugin.getLegacySerializer().deserialize(plugin.getMessages().getString(path)
                .replace("%sender%", sender.getName())
                .replace("%target%", target.getName())
                .replace("%message%", message));
    }
}
