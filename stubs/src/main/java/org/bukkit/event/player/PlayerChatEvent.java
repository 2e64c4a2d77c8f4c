package org.bukkit.event.player;

import org.bukkit.entity.Player;

// Stand-in for the Bukkit API (no registry serves it): a chat line, broadcast unless cancelled.
public class PlayerChatEvent extends PlayerEvent {
	private boolean cancelled;

	public PlayerChatEvent(Player player) {
		super(player);
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
