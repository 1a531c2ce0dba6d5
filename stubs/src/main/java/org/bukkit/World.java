// Stand-in for the server API.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public class World {

	private final String name;
	// Non-air blocks by "x,y,z".
	public final Map<String, Material> blocks = new HashMap<>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Block getBlockAt(int x, int y, int z) {
		return new Block(this, x, y, z);
	}

	/**
	 * Only prints a line here, while Bukkit spawns an item entity and returns it.
	 */
	public void dropItem(Location location, ItemStack item) {
		Bukkit.getServer().out.println("drop " + item.getType() + " x" + item.getAmount() + " at " + name + "," + location.x + ","
				+ location.y + "," + location.z);
	}
}
