// Stand-in for the server API.
package org.bukkit.event.block;

import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class BlockPlaceEvent extends Event {

	private final ItemStack itemInHand;

	/**
	 * Bukkit's constructor also takes the blocks and the player.
	 */
	public BlockPlaceEvent(ItemStack itemInHand) {
		this.itemInHand = itemInHand;
	}

	public ItemStack getItemInHand() {
		return itemInHand;
	}
}
