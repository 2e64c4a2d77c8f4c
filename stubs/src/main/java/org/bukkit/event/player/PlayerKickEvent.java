package org.bukkit.event.player;

import org.bukkit.entity.Player;

// Stand-in for the Bukkit API (no registry serves it).
public class PlayerKickEvent extends PlayerEvent {
	public PlayerKickEvent(Player player) {
		super(player);
	}
}
