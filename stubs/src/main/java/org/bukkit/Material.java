// Stand-in for the server API.
package org.bukkit;

public enum Material {
	/**
	 * Only seven of Bukkit's materials.
	 */
	AIR, ARROW, CHEST, COMPASS, DIAMOND, PLAYER_HEAD, STONE;

	public static Material getMaterial(String name) {
		try {
			return valueOf(name);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
