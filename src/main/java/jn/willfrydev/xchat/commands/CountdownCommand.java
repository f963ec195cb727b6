/*
 * Runs a countdown for all online players, showing the remaining seconds as a title with a sound
 * each second and ending with a finished title and a level-up sound. '/countdown stop' cancels it.
 * A single task field tracks the countdown, so this executor runs one at a time.
 */
package jn.willfrydev.xchat.commands;

import jn.willfrydev.xchat.XChat;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.scheduler.BukkitTask;
import org.jetbrains.annotations.NotNull;

public class CountdownCommand implements CommandExecutor {

    private final XChat plugin;
    /**
     * Non-null exactly while a countdown runs; the task clears it when it finishes.
     */
    private BukkitTask countdownTask = null;

    public CountdownCommand(XChat plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!sender.hasPermission("xchat.countdown")) {
            plugin.sendMessage(sender, plugin.getMessages().getString("no-permission"));
            return true;
        }

        // Stop with nothing running returns without a message.
        if (args.length > 0 && args[0].equalsIgnoreCase("stop")) {
            if (countdownTask != null) {
                countdownTask.cancel();
                countdownTask = null;
                plugin.sendMessage(sender, plugin.getMessages().getString("countdown.stopped"));
            }
            return true;
        }

        // Checked before the arguments are parsed, so even a bare /countdown reports the running
        // one.
        if (countdownTask != null) {
            plugin.sendMessage(sender, plugin.getMessages().getString("countdown.already-running"));
            return true;
        }

        if (args.length == 0) {
            plugin.sendMessage(sender, plugin.getMessages().getString("countdown.usage"));
            return true;
        }

        try {
            int seconds = Integer.parseInt(args[0]);
            // Zero and negative values get the same invalid-number reply as non-numeric input.
            if (seconds <= 0) throw new NumberFormatException();

            // This message goes only to the sender, through plugin.sendMessage.
            plugin.sendMessage(sender, plugin.getMessages().getString("countdown.broadcast"));
            // Delay 0 and period 20 ticks, so it runs once per second: for 3 it shows 3, 2, 1 at
            // ticks 0, 20 and 40, and the finished title at tick 60.
            countdownTask = Bukkit.getScheduler().runTaskTimer(plugin, new Runnable() {
                // An anonymous-class field is used because a lambda could not decrement a captured
                // local.
                int time = seconds;
                @Override
                public void run() {
                    if (time > 0) {
                        Bukkit.getOnlinePlayers().forEach(p -> {
                            // Title timing in ticks: 10 to fade in, 20 to stay, 10 to fade out.
                            p.sendTitle("§c" + time, "", 10, 20, 10);
                            p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1f);
                        });
                        time--;
                    } else {
                        Bukkit.getOnlinePlayers().forEach(p -> {
                            p.sendTitle(plugin.getMessages().getString("countdown.finished"), "", 10, 40, 20);
                            p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 1f);
                        });
                        // The task cancels itself from inside its own run and clears the field so
                        // a new countdown can start.
                        countdownTask.cancel();
                        countdownTask = null;
                    }
                }
            }, 0L, 20L);

        } catch (NumberFormatException e) {
            plugin.sendMessage(sender, plugin.getMessages().getString("countdown.invalid-number"));
        }
        return true;
    }
}
