package org.bukkit;

// Stand-in for the Bukkit API (no registry serves it): a place in the world; the stand-in server
// has no world, so a location holds nothing.
public class Location {
}
