package org.bukkit;

// Stand-in for the Bukkit API (no registry serves it): the chat colours the plug-ins use.
public enum ChatColor {
	AQUA('b'), GOLD('6'), GREEN('a'), RED('c'), WHITE('f');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
