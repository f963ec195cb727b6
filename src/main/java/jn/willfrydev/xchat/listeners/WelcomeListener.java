/*
 * Sends each configured welcome line to a player shortly after they join, when welcome.enabled is
 * set. The enabled flag is checked at join time. The lines themselves are read from the messages
 * config only when the delayed task runs.
 */
package jn.willfrydev.xchat.listeners;

import java.util.List;

import jn.willfrydev.xchat.XChat;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class WelcomeListener implements Listener {

    private final XChat plugin;

    public WelcomeListener(XChat plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        if (!plugin.getMessages().getBoolean("welcome.enabled")) return;

        Player player = event.getPlayer();
        
        // Runs 10 ticks later, and the online check covers a player who left in between.
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            if (!player.isOnline()) {
                return;
            }

            List<String> welcomeMessages = plugin.getMessages().getStringList("welcome.message");
            for (String line : welcomeMessages) {
                // %player% is replaced before PlaceholderAPI runs, so PlaceholderAPI sees the name
                // rather than the token.
                line = line.replace("%player%", player.getName());

                if (plugin.isPlaceholderApiEnabled()) {
                    line = PlaceholderAPI.setPlaceholders(player, line);
                }

                player.sendMessage(plugin.getLegacySerializer().deserialize(line));
            }
        }, 10L);
    }
}
