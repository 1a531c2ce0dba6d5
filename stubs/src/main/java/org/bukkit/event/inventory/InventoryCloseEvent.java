// Stand-in for the server API.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

public class InventoryCloseEvent extends Event {

	private final Player player;
	private final Inventory view;

	public InventoryCloseEvent(Player player, Inventory view) {
		this.player = player;
		this.view = view;
	}

	// The view's top inventory, which holds the view's title.
	public Inventory getView() {
		return view;
	}

	public Inventory getInventory() {
		return view;
	}

	public Player getPlayer() {
		return player;
	}
}
