package org.bukkit.command;

// Stand-in for the Bukkit API (no registry serves it): who a command is run as.
public interface CommandSender {
	String getName();
}
