// Stand-in for the server API.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class CraftItemEvent extends InventoryClickEvent {

	public CraftItemEvent(Player whoClicked, ItemStack result, boolean shiftClick) {
		// getView and getInventory give null here, while Bukkit gives the crafting view.
		super(null, whoClicked, 0, result, shiftClick);
	}
}
