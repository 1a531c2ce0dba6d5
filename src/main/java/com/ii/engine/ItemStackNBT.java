package com.ii.engine;

import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * Tags kept in an item's PersistentDataContainer under the plug-in's namespace, and sounds played
 * by name.
 */
public class ItemStackNBT {

	/**
	 * Keys must be lower case, so "IIOwner" is stored as "iiowner".
	 */
	static NamespacedKey key(String key) {
		return new NamespacedKey(MainClass.instance, key.toLowerCase());
	}

	/**
	 * Returns a tagged copy; the given item is left as it was.
	 */
	static <T> ItemStack set(ItemStack item, String key, PersistentDataType<?, T> type, T value) {
		ItemStack copy = item.clone();
		ItemMeta meta = copy.getItemMeta();
		meta.getPersistentDataContainer().set(key(key), type, value);
		copy.setItemMeta(meta);
		return copy;
	}

	static <T> T get(ItemStack item, String key, PersistentDataType<?, T> type) {
		if (item.hasItemMeta() == false)
			return null;
		return item.getItemMeta().getPersistentDataContainer().get(key(key), type);
	}

	public static ItemStack setBoolean(ItemStack item, String key, boolean value) {
		return set(item, key, PersistentDataType.BOOLEAN, value);
	}

	public static ItemStack setString(ItemStack item, String key, String value) {
		return set(item, key, PersistentDataType.STRING, value);
	}

	public static boolean hasKey(ItemStack item, String key) {
		return item.hasItemMeta() && item.getItemMeta().getPersistentDataContainer().has(key(key));
	}

	public static boolean getBoolean(ItemStack item, String key) {
		return Boolean.TRUE.equals(get(item, key, PersistentDataType.BOOLEAN));
	}

	/**
	 * Returns null when the tag is absent.
	 */
	public static String getString(ItemStack item, String key) {
		return get(item, key, PersistentDataType.STRING);
	}

	/**
	 * Plays the sound to the player, or the legacy one (which may be null) when the running server
	 * has no sound of the first name. Plays nothing when it has neither.
	 */
	public static void runFixedSound(String sound, String legacySound, Player player, float volume, float pitch) {
		for (String name : new String[] { sound, legacySound }) {
			if (name == null)
				continue;
			try {
				player.playSound(player.getLocation(), Sound.valueOf(name), volume, pitch);
				return;
			} catch (IllegalArgumentException e) {
				// No such sound on this server version; try the next name.
			}
		}
	}
}
