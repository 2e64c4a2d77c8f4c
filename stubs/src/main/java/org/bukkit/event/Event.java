package org.bukkit.event;

// Stand-in for the Bukkit API (no registry serves it): what the plug-in manager hands to handlers.
public abstract class Event {
}
