/*
 * Decides whether a chat message may be sent by running up to six checks in a fixed order: send
 * delay, repeat, whitespace runs, color characters, blocked words and advertising. Each check is
 * switched on by config and skipped for players holding its own permission. The first check that
 * fails tells the player why and returns null, so callers must treat null as a blocked message.
 * Cooldown times and last messages are kept in per-player in-memory maps, and the blocked lists
 * stay cached until loadConfig runs again.
 */
package jn.willfrydev.xchat.manager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import jn.willfrydev.xchat.XChat;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class FilterManager {

    private final XChat plugin;
    private final Map<UUID, Long> chatCooldowns = new HashMap<>();
    private final Map<UUID, String> lastMessages = new HashMap<>();
    private List<String> blockedWords;
    private List<String> blockedPatterns;
    private Pattern ipPattern;

    public FilterManager(XChat plugin) {
        this.plugin = plugin;
        loadConfig();
        this.ipPattern = Pattern.compile("([0-9]{1,3}\\.){3}[0-9]{1,3}|([a-zA-Z0-9\\-]+\\.)+[a-zA-Z]{2,}");
    }

    public void loadConfig() {
        FileConfiguration config = plugin.getConfig();
        blockedWords = config.getStringList("modules.anti-swear.blocked-words");
        blockedPatterns = config.getStringList("modules.anti-advertising.blocked-patterns");
    }

    public String filterMessage(Player player, String message) {
        FileConfiguration config = plugin.getConfig();

        if (config.getBoolean("modules.anti-spam-delay.enabled") && !player.hasPermission("xchat.bypass.antispam")) {
            long delay = config.getLong("modules.anti-spam-delay.delay-seconds");
            long currentTime = System.currentTimeMillis();
            long lastTime = chatCooldowns.getOrDefault(player.getUniqueId(), 0L);
            if (currentTime - lastTime < TimeUnit.SECONDS.toMillis(delay)) {
                // Rounds the remaining wait up for display. With a delay of 3 s and 1200 ms
                // elapsed, 1800 ms remain, which truncates to 1 s, and adding 1 gives 2.
                long timeLeft = TimeUnit.MILLISECONDS.toSeconds(TimeUnit.SECONDS.toMillis(delay) - (currentTime - lastTime)) + 1;
                plugin.sendMessage(player, plugin.getMessages().getString("anti-spam.delay").replace("%time%", String.valueOf(timeLeft)));
                return null;
            }
            // The timestamp is stored once the delay has passed and before the later checks run,
            // so a message rejected further down still restarts the cooldown.
            chatCooldowns.put(player.getUniqueId(), currentTime);
        }

        if (config.getBoolean("modules.anti-message-repeat.enabled") && !player.hasPermission("xchat.bypass.antirepeat")) {
            // equalsIgnoreCase returns false when no message is stored yet, so a player's first
            // message passes this check.
            if (message.equalsIgnoreCase(lastMessages.get(player.getUniqueId()))) {
                plugin.sendMessage(player, plugin.getMessages().getString("anti-spam.repeat"));
                return null;
            }
            lastMessages.put(player.getUniqueId(), message);
        }

        if (config.getBoolean("modules.anti-space-spam.enabled") && !player.hasPermission("xchat.bypass.spacespam")) {
            int maxSpaces = config.getInt("modules.anti-space-spam.max-consecutive-spaces", 5);
            // The limit is built into the regex. With 5, six or more whitespace characters in a
            // row, tabs included, are rejected.
            if (message.matches(".*\\s{" + (maxSpaces + 1) + ",}.*")) {
                plugin.sendMessage(player, plugin.getMessages().getString("anti-spam.space-spam"));
                return null;
            }
        }

        if (config.getBoolean("modules.anti-color-code.enabled") && !player.hasPermission("xchat.colors")) {
            // Any &, § or # anywhere in the text rejects the message, not only valid color
            // sequences.
            if (message.matches(".*[&§#].*")) {
                plugin.sendMessage(player, plugin.getMessages().getString("anti-spam.color-code"));
                return null;
            }
        }

        if (config.getBoolean("modules.anti-swear.enabled") && !player.hasPermission("xchat.bypass.antiswear")) {
            for (String word : blockedWords) {
                // This is a plain case-insensitive substring test, so a blocked word also matches
                // inside a longer word.
                if (message.toLowerCase().contains(word.toLowerCase())) {
                    plugin.sendMessage(player, plugin.getMessages().getString("anti-spam.swear"));
                    return null;
                }
            }
        }

        if (config.getBoolean("modules.anti-advertising.enabled") && !player.hasPermission("xchat.bypass.antiad")) {
            String lowerCaseMessage = message.toLowerCase();
            // Blocked patterns are compared as literal substrings, not as regular expressions.
            for (String pattern : blockedPatterns) {
                if (lowerCaseMessage.contains(pattern.toLowerCase())) {
                    plugin.sendMessage(player, plugin.getMessages().getString("anti-spam.advertising"));
                    return null;
                }
            }
            if (ipPattern.matcher(lowerCaseMessage).find()) {
                plugin.sendMessage(player, plugin.getMessages().getString("anti-spam.advertising"));
                return null;
            }
        }

        return message;
    }
}
