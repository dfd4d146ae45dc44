package org.bukkit.command;

/** Stand-in for Bukkit's CommandSender: whoever sends a command, with a name, messages and permissions. */
public interface CommandSender {

    void sendMessage(String message);

    boolean hasPermission(String name);

    String getName();
}
