package com.ii.engine;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Builds the named items that the plug-in hands out and shows on its pages.
 */
public class ItemMaker {

	/**
	 * A stack with that display name and lore; data is its damage value.
	 */
	public static ItemStack createItem(Material type, int amount, int data, String name, List<String> lore) {
		ItemStack item = new ItemStack(type, amount, (short) data);
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(name);
		meta.setLore(lore);
		item.setItemMeta(meta);
		return item;
	}

	public static ItemStack setSkullOwner(ItemStack head, String owner) {
		SkullMeta meta = (SkullMeta) head.getItemMeta();
		meta.setOwner(owner);
		head.setItemMeta(meta);
		return head;
	}
}
