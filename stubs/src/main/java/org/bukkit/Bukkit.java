// Stand-in for the server API.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {

	static Server server;

	public static Server getServer() {
		return server;
	}

	public static PluginManager getPluginManager() {
		return server.pluginManager;
	}

	public static boolean removeRecipe(NamespacedKey key) {
		return server.recipes.removeIf(recipe -> recipe.getKey().toString().equals(key.toString()));
	}

	public static Player getPlayer(UUID id) {
		for (Player player : server.players.values())
			if (player.getUniqueId().equals(id))
				return player;
		return null;
	}

	public static World getWorld(String name) {
		return server.world.getName().equals(name) ? server.world : null;
	}

	/**
	 * The owner is dropped here, unlike Bukkit, where it becomes the inventory's holder.
	 */
	public static Inventory createInventory(Object owner, int size, String title) {
		return new Inventory(size, title);
	}
}
