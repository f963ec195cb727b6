/*
 * Registers an xchat placeholder expansion with PlaceholderAPI. Its only placeholder,
 * currentcolor, turns the chat color tag stored for a player in the users data into a readable
 * name.
 */
package jn.willfrydev.xchat.utils;

import jn.willfrydev.xchat.XChat;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class XChatExpansion extends PlaceholderExpansion {

    private final XChat plugin;

    public XChatExpansion(XChat plugin) {
        this.plugin = plugin;
    }

    @Override
    public @NotNull String getIdentifier() {
        return "xchat";
    }

    @Override
    public @NotNull String getAuthor() {
        return "ExampleAuthor";
    }

    @Override
    public @NotNull String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public String onPlaceholderRequest(Player player, @NotNull String params) {
        // Without a player there is no per-player data to read, so an empty string is returned.
        if (player == null) {
            return "";
        }

        if (params.equalsIgnoreCase("currentcolor")) {
            // The tag is read from the "<player UUID>.chatcolor" path of the users config.
            String colorTag = plugin.getUsers().getString(player.getUniqueId() + ".chatcolor");
            if (colorTag == null) return "none";

            // Matching is exact and case-sensitive, and a tag not listed here gives "none", the
            // same as having no color set.
            return switch (colorTag) {
                case "<#FF3232>" -> "rojo";
                case "<#1D63FF>" -> "azul";
                case "<#56FF23>" -> "verde";
                case "<#EAFF1D>" -> "amarillo";
                case "<white>" -> "blanco";
                case "<#FFA61D>" -> "naranja";
                case "<#25D2FF>" -> "celeste";
                case "<#1733FE>" -> "azul_oscuro";
                case "<#147D01>" -> "verde_oscuro";
                case "<#FF8FE5>" -> "rosa";
                case "<#FC1FC9>" -> "magenta";
                case "<#54412C>" -> "marron";
                case "<#ACABAB>" -> "gris";
                case "<#414040>" -> "gris_oscuro";
                case "<#BA0F0F>" -> "rojo_oscuro";
                case "<#9D61FF>" -> "purpura";
                case "<#85E6FF>" -> "cian";
                case "<#0A0A0A>" -> "negro";
                default -> "none";
            };
        }

        // Returning null tells PlaceholderAPI that the requested parameter is not one this
        // expansion handles.
        return null;
    }
}
