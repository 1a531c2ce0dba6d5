// Stand-in for the server API.
package org.bukkit.inventory;

public class Inventory {

	private final ItemStack[] items;
	private final String title;

	public Inventory(int size, String title) {
		this.items = new ItemStack[size];
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public int getSize() {
		return items.length;
	}

	public ItemStack getItem(int slot) {
		return items[slot];
	}

	public void setItem(int slot, ItemStack item) {
		items[slot] = item;
	}

	// Puts the stack into the first empty slot.
	public void addItem(ItemStack item) {
		for (int slot = 0; slot < items.length; slot++)
			if (items[slot] == null) {
				items[slot] = item;
				return;
			}
	}
}
