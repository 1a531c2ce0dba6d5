// Stand-in for the server API.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;

/**
 * Bukkit's Block is an interface; this class keeps block types in the world's map.
 */
public class Block {

	private final World world;
	private final int x, y, z;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public Material getType() {
		return world.blocks.getOrDefault(key(), Material.AIR);
	}

	public void setType(Material type) {
		if (type == Material.AIR)
			world.blocks.remove(key());
		else
			world.blocks.put(key(), type);
	}

	private String key() {
		return x + "," + y + "," + z;
	}
}
