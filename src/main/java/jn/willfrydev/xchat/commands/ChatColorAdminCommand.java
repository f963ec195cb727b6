/*
 * Lets holders of xchat.admin set or clear an online player's chat colour. The colour is stored as
 * a MiniMessage tag under '<uuid>.chatcolor' in users.yml and saved at once. Colour names come
 * from the fixed list in getColorTag, and both the target and the admin get a confirmation.
 */
package jn.willfrydev.xchat.commands;

import jn.willfrydev.xchat.XChat;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class ChatColorAdminCommand implements CommandExecutor {

    private final XChat plugin;

    public ChatColorAdminCommand(XChat plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, String[] args) {
        if (!sender.hasPermission("xchat.admin")) {
            plugin.sendMessage(sender, plugin.getMessages().getString("no-permission", "&cNo tienes permisos para usar este comando."));
            return true;
        }

        // /chatcoloradmin reset <jugador>
        if (args.length == 2 && args[0].equalsIgnoreCase("reset")) {
            Player target = Bukkit.getPlayer(args[1]);
            if (target == null) {
                sender.sendMessage("§cEl jugador especificado no está en línea o no existe.");
                return true;
            }

            // Setting null removes the chatcolor key for that UUID; saveUsers then writes the file
            // immediately.
            plugin.getUsers().set(target.getUniqueId() + ".chatcolor", null);
            plugin.saveUsers();
            plugin.sendMessage(target, "&a¡Has restablecido tu color de chat al valor por defecto!");
            sender.sendMessage("§aSe ha restablecido el color de chat de " + target.getName() + ".");
            return true;
        }

        // /chatcoloradmin set <jugador> <color>
        if (args.length == 3 && args[0].equalsIgnoreCase("set")) {
            Player target = Bukkit.getPlayer(args[1]);
            if (target == null) {
                sender.sendMessage("§cEl jugador especificado no está en línea o no existe.");
                return true;
            }

            // Lowercased so 'ROJO' and 'rojo' both match; the lowercase name is echoed in both
            // confirmations.
            String colorName = args[2].toLowerCase();
            String miniMessageColor = getColorTag(colorName);

            if (miniMessageColor == null) {
                sender.sendMessage("§cColor inválido. Revisa la configuración del menú.");
                return true;
            }

            // The tag itself is stored, e.g. 'rojo' becomes '<#FF3232>' under the target's UUID.
            plugin.getUsers().set(target.getUniqueId() + ".chatcolor", miniMessageColor);
            plugin.saveUsers();

            plugin.sendMessage(target, "&a¡Tu color de chat ha sido actualizado a " + colorName + "!");
            sender.sendMessage("§aSe ha actualizado el color de chat de " + target.getName() + " a " + colorName + ".");
            return true;
        }

        // Reached for any other subcommand or argument count, e.g. 'set Steve' with no colour.
        sender.sendMessage("§cUso correcto: /chatcoloradmin set <jugador> <color> §7o §c/chatcoloradmin reset <jugador>");
        return true;
    }

    /**
     * Maps a lowercase colour name to a MiniMessage colour tag. Every entry except 'blanco' is a
     * hex tag, and unknown names return null, which the caller reports as an invalid colour.
     */
    private String getColorTag(String colorName) {
        return switch (colorName) {
            case "rojo" -> "<#FF3232>";
            case "azul" -> "<#1D63FF>";
            case "verde" -> "<#56FF23>";
            case "amarillo" -> "<#EAFF1D>";
            case "blanco" -> "<white>";
            case "naranja" -> "<#FFA61D>";
            case "celeste" -> "<#25D2FF>";
            case "azul_oscuro" -> "<#1733FE>";
            case "verde_oscuro" -> "<#147D01>";
            case "rosa" -> "<#FF8FE5>";
            case "magenta" -> "<#FC1FC9>";
            case "marron" -> "<#54412C>";
            case "gris" -> "<#ACABAB>";
            case "gris_oscuro" -> "<#414040>";
            case "rojo_oscuro" -> "<#BA0F0F>";
            case "purpura" -> "<#9D61FF>";
            case "cian" -> "<#85E6FF>";
            case "negro" -> "<#0A0A0A>";
            default -> null;
        };
    }
}
