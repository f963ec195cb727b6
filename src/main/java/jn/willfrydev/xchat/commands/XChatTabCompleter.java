/*
 * Builds one key from the lower-cased command name and the number of arguments typed so far, picks
 * a candidate list for that key, and filters it by the last argument. Online player names are
 * collected on every call into a mutable list, so the subtitle case can put "all" in front.
 */
package jn.willfrydev.xchat.commands;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Completes several commands, told apart by name.
 */
public class XChatTabCompleter implements TabCompleter {

    /** The colour names that ChatColorAdminCommand accepts. */
    private static final List<String> COLORS = List.of("rojo", "azul", "verde", "amarillo", "blanco", "naranja", "celeste",
            "azul_oscuro", "verde_oscuro", "rosa", "magenta", "marron", "gris", "gris_oscuro", "rojo_oscuro", "purpura", "cian", "negro");

    @Nullable
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        List<String> names = Bukkit.getOnlinePlayers().stream().map(Player::getName).collect(Collectors.toList());
        // For "/chatcoloradmin set Bob ro", args has 3 entries, so the key is "chatcoloradmin 3";
        // COLORS is then filtered by "ro" to rojo, rosa and rojo_oscuro.
        List<String> options = switch (command.getName().toLowerCase() + " " + args.length) {
            case "xchat 1" -> List.of("help", "reload");
            case "msg 1", "ping 1", "chatcoloradmin 2" -> names;
            case "chatcoloradmin 1" -> List.of("set", "reset");
            // Colour names are offered only after "set", since "reset" takes no colour.
            case "chatcoloradmin 3" -> args[0].equalsIgnoreCase("set") ? COLORS : Collections.emptyList();
            case "subtitle 1" -> {
                names.add(0, "all");
                yield names;
            }
            case "countdown 1" -> List.of("stop");
            default -> Collections.emptyList();
        };
        // Matching is a case-insensitive prefix test on the word being typed, and only matching
        // options are copied into a new list.
        return StringUtil.copyPartialMatches(args[args.length - 1], options, new ArrayList<>());
    }
}
