package org.bukkit.event;

/** Stand-in for Bukkit's Event: something that happens on the server and is handed to listeners. */
public abstract class Event {
}
