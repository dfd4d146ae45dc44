package org.bukkit.command;

/** Stand-in for Bukkit's ConsoleCommandSender: the server console as a sender. */
public interface ConsoleCommandSender extends CommandSender {
}
