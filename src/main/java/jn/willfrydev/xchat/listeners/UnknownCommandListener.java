/*
 * Sets the reply to an unknown command to the configured prefix followed by the unknown-command
 * text, with %command% set to the first word of the typed line.
 */
package jn.willfrydev.xchat.listeners;

import jn.willfrydev.xchat.XChat;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.command.UnknownCommandEvent;

/**
 * Replaces the server's reply to an unknown command with the text of messages.yml.
 */
public class UnknownCommandListener implements Listener {

    private final XChat plugin;

    public UnknownCommandListener(XChat plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onUnknownCommand(UnknownCommandEvent event) {
        // For the line "nosuchcommand x", only "nosuchcommand" is used.
        String command = event.getCommandLine().split(" ")[0];
        String message = plugin.getMessages().getString("prefix", "") + plugin.getMessages().getString("unknown-command").replace("%command%", command);
        event.message(plugin.getLegacySerializer().deserialize(message));
    }
}
