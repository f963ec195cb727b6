// Stand-in for Paper's UnknownCommandEvent: the host sends message() to the sender afterwards.
package org.bukkit.event.command;

import net.kyori.adventure.text.Component;

import org.bukkit.event.Event;

public class UnknownCommandEvent extends Event {
    private final String commandLine;
    private Component message;

    public UnknownCommandEvent(String commandLine, Component message) {
        this.commandLine = commandLine;
        this.message = message;
    }

    public String getCommandLine() { return commandLine; }
    public Component message() { return message; }
    public void message(Component message) { this.message = message; }
}
