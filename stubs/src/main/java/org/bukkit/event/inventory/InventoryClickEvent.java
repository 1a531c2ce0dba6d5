// Stand-in for the server API.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {

	private final Inventory view;
	private final Player whoClicked;
	private final int rawSlot;
	private ItemStack currentItem;
	private final boolean shiftClick;

	public InventoryClickEvent(Inventory view, Player whoClicked, int rawSlot, ItemStack currentItem, boolean shiftClick) {
		this.view = view;
		this.whoClicked = whoClicked;
		this.rawSlot = rawSlot;
		this.currentItem = currentItem;
		this.shiftClick = shiftClick;
	}

	// The view's top inventory, which holds the view's title.
	public Inventory getView() {
		return view;
	}

	public Inventory getInventory() {
		return view;
	}

	public Player getWhoClicked() {
		return whoClicked;
	}

	public int getRawSlot() {
		return rawSlot;
	}

	public ItemStack getCurrentItem() {
		return currentItem;
	}

	/**
	 * This changes only the event's item, while Bukkit's also writes the item into the clicked
	 * slot of the view.
	 */
	public void setCurrentItem(ItemStack item) {
		currentItem = item;
	}

	public boolean isShiftClick() {
		return shiftClick;
	}

	public void setResult(Result result) {
		setCancelled(result == Result.DENY);
	}
}
