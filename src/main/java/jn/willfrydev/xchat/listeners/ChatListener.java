/*
 * Handles each chat event by filtering the text, cancelling the event and sending the formatted
 * line itself. A null filter result ends there. When Vault chat is present, the format is chosen
 * by primary group and filled with the name, prefix and, if enabled, PlaceholderAPI values. The
 * user's stored colour tag and the message are then built with MiniMessage and appended. Every
 * online player whose ignore set lacks the sender gets the line.
 */
package jn.willfrydev.xchat.listeners;

import jn.willfrydev.xchat.XChat;

import me.clip.placeholderapi.PlaceholderAPI;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;
import net.milkbowl.vault.chat.Chat;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * Filters and formats chat, and sends it by hand to those who don't ignore the sender.
 */
public class ChatListener implements Listener {

    private final XChat plugin;

    public ChatListener(XChat plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        String message = plugin.getFilterManager().filterMessage(player, event.getMessage());
        // Cancelling comes before the null check, so a blocked message is shown to nobody.
        event.setCancelled(true);
        if (message == null) return;

        String format = plugin.getConfig().getString("chat-format.default");
        String prefix = "";
        Chat chat = plugin.getVaultChat();
        if (chat != null) {
            // A group without its own format falls back to chat-format.default.
            format = plugin.getConfig().getString("chat-format.groups." + chat.getPrimaryGroup(player), format);
            prefix = chat.getPlayerPrefix(player);
        }
        // A missing Vault prefix becomes an empty string, so %prefix% never prints "null".
        format = format.replace("%player%", player.getName()).replace("%prefix%", prefix == null ? "" : prefix);
        if (plugin.isPlaceholderApiEnabled()) {
            format = PlaceholderAPI.setPlaceholders(player, format);
        }

        // The player's text goes in as a placeholder, so it adds no tags.
        String colorTag = plugin.getUsers().getString(player.getUniqueId() + ".chatcolor", "");
        // With xchat.colors, the text's '&' codes are applied; without it, the text goes in
        // unparsed, so "<red>hola" stays literal.
        Component text = plugin.getMiniMessage().deserialize(colorTag + "<message>", player.hasPermission("xchat.colors")
                ? Placeholder.component("message", plugin.getLegacySerializer().deserialize(message))
                : Placeholder.unparsed("message", message));
        Component line = plugin.getLegacySerializer().deserialize(format).append(text);

        // The sender is also a recipient, so a player always sees their own line.
        for (Player recipient : Bukkit.getOnlinePlayers()) {
            if (!plugin.getIgnoreManager().isIgnoring(recipient.getUniqueId(), player.getUniqueId())) {
                recipient.sendMessage(line);
            }
        }
    }
}
