/*
 * Sends each line of a string list from the extra file to the sender, with legacy '&' codes
 * applied, reading the list afresh on every call. The protected constructor lets a subclass choose
 * another list key, while the public one uses "discord".
 */
package jn.willfrydev.xchat.commands;

import jn.willfrydev.xchat.XChat;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

/**
 * Sends the lines of "discord" in extra.yml.
 */
public class DiscordCommand implements CommandExecutor {

    private final XChat plugin;
    /**
     * The key of the list to send; an absent key yields an empty list, so nothing is sent.
     */
    private final String path;

    public DiscordCommand(XChat plugin) {
        this(plugin, "discord");
    }

    protected DiscordCommand(XChat plugin, String path) {
        this.plugin = plugin;
        this.path = path;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        for (String line : plugin.getExtra().getStringList(path)) {
            sender.sendMessage(plugin.getLegacySerializer().deserialize(line));
        }
        return true;
    }
}
