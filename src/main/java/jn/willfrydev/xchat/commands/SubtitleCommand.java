/*
 * Checks the xchat.subtitle permission before anything else. It then resolves the first argument
 * to all online players or to one named player. The remaining arguments are joined into one line
 * and shown to each target as a subtitle.
 */
package jn.willfrydev.xchat.commands;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import jn.willfrydev.xchat.XChat;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * /subtitle <player|all> <text> shows the text, with '&' codes, as a subtitle under an empty title.
 */
public class SubtitleCommand implements CommandExecutor {

    private final XChat plugin;

    public SubtitleCommand(XChat plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!sender.hasPermission("xchat.subtitle")) {
            plugin.sendMessage(sender, plugin.getMessages().getString("no-permission"));
            return true;
        }

        // A target and at least one word are needed, so "/subtitle all" alone shows the usage
        // line.
        if (args.length < 2) {
            plugin.sendMessage(sender, plugin.getMessages().getString("subtitle.usage"));
            return true;
        }

        Collection<? extends Player> targets;
        // "all" is matched in any case, so this form always means every online player rather than
        // someone with that name.
        if (args[0].equalsIgnoreCase("all")) {
            targets = Bukkit.getOnlinePlayers();
        } else {
            Player target = Bukkit.getPlayer(args[0]);
            if (target == null) {
                plugin.sendMessage(sender, plugin.getMessages().getString("player-not-found", "&cJugador no encontrado."));
                return true;
            }
            targets = List.of(target);
        }

        // For "Bob &e hola" the text "&e hola" is shown with its colour code applied.
        Component subtitle = plugin.getLegacySerializer().deserialize(String.join(" ", Arrays.copyOfRange(args, 1, args.length)));
        // The empty main title is needed because Adventure shows a subtitle only as part of a
        // title; the default fade and stay times apply.
        Title title = Title.title(Component.empty(), subtitle);
        targets.forEach(player -> player.showTitle(title));
        return true;
    }
}
