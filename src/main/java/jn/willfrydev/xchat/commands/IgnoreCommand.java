/*
 * Player-only /ignore command with add, remove, list and help subcommands, backed by the
 * IgnoreManager it takes from the plugin when constructed. Its texts come from the main config.yml
 * under dotted keys such as 'ignore.messages.yml.added', not from messages.yml, and are sent
 * without the plugin prefix. It also tab-completes subcommands and, for add and remove, online
 * player names.
 */
package jn.willfrydev.xchat.commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import jn.willfrydev.xchat.XChat;
import jn.willfrydev.xchat.manager.IgnoreManager;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class IgnoreCommand implements CommandExecutor, TabCompleter {

    private final XChat plugin;
    private final IgnoreManager ignoreManager;
    /**
     * Offered by tab completion; 'help' is handled before the switch is reached.
     */
    private static final List<String> SUB_COMMANDS = Arrays.asList("add", "remove", "list", "help");

    public IgnoreCommand(XChat plugin) {
        this.plugin = plugin;
        this.ignoreManager = plugin.getIgnoreManager();
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Este comando solo puede ser usado por jugadores.");
            return true;
        }

        // No arguments or 'help' sends each line of the help-message.ignore list.
        if (args.length == 0 || args[0].equalsIgnoreCase("help")) {
            sendConfigList(player, "help-message.ignore");
            return true;
        }

        // Lowercased so 'ADD' works like 'add'; any other word gets the usage message.
        String subCommand = args[0].toLowerCase();
        switch (subCommand) {
            case "add":
                handleIgnore(player, args, true);
                break;
            case "remove":
                handleIgnore(player, args, false);
                break;
            case "list":
                handleList(player);
                break;
            default:
                sendMessage(player, "ignore.messages.yml.usage", null);
                break;
        }
        return true;
    }

    @Nullable
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        if (args.length == 1) {
            // copyPartialMatches keeps the entries that start with the typed text, ignoring case.
            return StringUtil.copyPartialMatches(args[0], SUB_COMMANDS, new ArrayList<>());
        } else if (args.length == 2 && (args[0].equalsIgnoreCase("add") || args[0].equalsIgnoreCase("remove"))) {
            List<String> playerNames = Bukkit.getOnlinePlayers().stream().map(Player::getName).collect(Collectors.toList());
            return StringUtil.copyPartialMatches(args[1], playerNames, new ArrayList<>());
        }
        return Collections.emptyList();
    }

    private void handleIgnore(Player player, String[] args, boolean add) {
        if (args.length < 2) {
            sendMessage(player, "ignore.messages.yml.usage", null);
            return;
        }

        // Lookup is by name. A name that has never joined and is not online counts as not found,
        // so only known players can be added or removed.
        OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
        if (!target.hasPlayedBefore() && !target.isOnline()) {
            sendMessage(player, "ignore.messages.yml.not_found", null);
            return;
        }

        // Blocks a player from ignoring themselves.
        if (player.getUniqueId().equals(target.getUniqueId())) {
            sendMessage(player, "ignore.messages.yml.cannot_ignore_self", null);
            return;
        }

        // The current state is not checked, so add or remove reports success whether or not the
        // target was already in the list.
        if (add) {
            ignoreManager.addIgnore(player.getUniqueId(), target.getUniqueId());
            sendMessage(player, "ignore.messages.yml.added", target.getName());
        } else {
            ignoreManager.removeIgnore(player.getUniqueId(), target.getUniqueId());
            sendMessage(player, "ignore.messages.yml.removed", target.getName());
        }
    }

    private void handleList(Player player) {
        // After the header, each ignored UUID is turned back into a name when the list is shown,
        // one chat line per entry.
        Set<UUID> ignored = ignoreManager.getIgnoredPlayers(player.getUniqueId());
        if (ignored.isEmpty()) {
            sendMessage(player, "ignore.messages.yml.list_empty", null);
            return;
        }

        sendMessage(player, "ignore.messages.yml.list_header", null);
        String format = plugin.getConfig().getString("ignore.messages.yml.list_format", "&7- &f%target%");
        for (UUID ignoredUUID : ignored) {
            OfflinePlayer target = Bukkit.getOfflinePlayer(ignoredUUID);
            player.sendMessage(plugin.getLegacySerializer().deserialize(format.replace("%target%", target.getName())));
        }
    }

    /**
     * Reads the path from config.yml, falling back to a text that names the missing path; %target%
     * is replaced only when a name is passed.
     */
    private void sendMessage(Player player, String path, String targetName) {
        String message = plugin.getConfig().getString(path, "&cMensaje no encontrado: " + path);
        if (targetName != null) {
            message = message.replace("%target%", targetName);
        }
        player.sendMessage(plugin.getLegacySerializer().deserialize(message));
    }

    private void sendConfigList(CommandSender sender, String path) {
        // getStringList returns an empty list for a missing path, in which case nothing is sent.
        List<String> lines = plugin.getConfig().getStringList(path);
        for (String line : lines) {
            sender.sendMessage(plugin.getLegacySerializer().deserialize(line));
        }
    }
}
