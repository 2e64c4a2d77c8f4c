package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;

// Stand-in for the Bukkit API (no registry serves it): as on a real server, each join of a name
// is a new object, equal to no earlier one; the id and rights stay. What is done to a player who
// is offline has no effect; what the player would see is printed.
public class Player {
	private final String name;
	private final Set<String> permissions;
	private InetSocketAddress address;
	private boolean online;
	private boolean playedBefore;
	private Inventory openInventory;

	public Player(String name) {
		this.name = name;
		permissions = new HashSet<String>();
	}

	// The next session of a player who has joined before
	public Player(Player left) {
		name = left.name;
		permissions = left.permissions;
		playedBefore = true;
	}

	public String getName() {
		return name;
	}

	// The id a server without sign-in gives this name
	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	public InetSocketAddress getAddress() {
		return address;
	}

	public Location getLocation() {
		return new Location();
	}

	public boolean isOnline() {
		return online;
	}

	public boolean hasPlayedBefore() {
		return playedBefore;
	}

	public boolean hasPermission(String node) {
		return permissions.contains(node);
	}

	public void addPermission(String node) {
		permissions.add(node);
	}

	// The window the player has open, or null
	public Inventory getOpenInventory() {
		return openInventory;
	}

	public void join(InetSocketAddress address) {
		this.address = address;
		online = true;
		Bukkit.getServer().print(name + " joined the game");
		Bukkit.getPluginManager().callEvent(new PlayerJoinEvent(this));
		playedBefore = true;
	}

	public void sendMessage(String message) {
		if (online) {
			Bukkit.getServer().print("[to " + name + "] " + message);
		}
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		if (online) {
			Bukkit.getServer().print("[" + name + " hears] " + sound);
		}
	}

	public void openInventory(Inventory inventory) {
		if (!online) {
			return;
		}
		closeInventory();
		openInventory = inventory;
		Bukkit.getServer().print("[" + name + " sees] " + inventory.getName());
		for (int slot = 0; slot < inventory.getSize(); slot++) {
			Bukkit.getServer().print("  " + slot + " " + (inventory.getItem(slot) == null ? "empty" : inventory.getItem(slot)));
		}
	}

	public void closeInventory() {
		if (!online || openInventory == null) {
			return;
		}
		Bukkit.getServer().print("[" + name + " closes] " + openInventory.getName());
		openInventory = null;
		Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(this));
	}

	public void kickPlayer(String reason) {
		if (!online) {
			return;
		}
		Bukkit.getPluginManager().callEvent(new PlayerKickEvent(this));
		Bukkit.getServer().print(name + " was kicked: " + reason);
		quit();
	}

	// Leaving closes the open window first, then the player is gone
	public void quit() {
		if (!online) {
			return;
		}
		closeInventory();
		Bukkit.getPluginManager().callEvent(new PlayerQuitEvent(this));
		online = false;
		Bukkit.getServer().print(name + " left the game");
	}
}
