package org.bukkit.event;

// Stand-in for the Bukkit API (no registry serves it): a class whose @EventHandler methods get events.
public interface Listener {
}
