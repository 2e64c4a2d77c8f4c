package org.bukkit;

// Stand-in for the Bukkit API (no registry serves it): the item types the plug-ins use.
public enum Material {
	WOOL
}
