package jn.willfrydev.xchat.commands;

import jn.willfrydev.xchat.XChat;

/**
 * Sends the lines of the list "website" in extra.yml.
 */
public class WebsiteCommand extends DiscordCommand {

    public WebsiteCommand(XChat plugin) {
        super(plugin, "website");
    }
}
