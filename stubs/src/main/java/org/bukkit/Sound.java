package org.bukkit;

// Stand-in for the Bukkit API (no registry serves it): the sounds the plug-ins play.
public enum Sound {
	NOTE_PLING
}
