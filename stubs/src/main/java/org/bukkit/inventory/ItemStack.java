package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

// Stand-in for the Bukkit API (no registry serves it): an item with a data value (the wool's
// colour) and a meta that is copied in and out, as the real API does.
public class ItemStack {
	private final Material type;
	private final short data;
	private ItemMeta meta;

	// The amount is not kept: the stand-in server shows one item a slot
	public ItemStack(Material type, int amount, short data) {
		this.type = type;
		this.data = data;
	}

	public short getDurability() {
		return data;
	}

	public boolean hasItemMeta() {
		return meta != null;
	}

	public ItemMeta getItemMeta() {
		return meta == null ? new ItemMeta() : meta.clone();
	}

	public boolean setItemMeta(ItemMeta meta) {
		this.meta = meta == null ? null : meta.clone();
		return true;
	}

	@Override
	public String toString() {
		return type + ":" + data + (meta != null && meta.hasDisplayName() ? " " + meta.getDisplayName() : "");
	}
}
