// Stand-in for the server API.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack implements Cloneable {

	private final Material type;
	private int amount;
	private final short damage;
	private ItemMeta meta;

	public ItemStack(Material type, int amount) {
		this(type, amount, (short) 0);
	}

	public ItemStack(Material type, int amount, short damage) {
		this.type = type;
		this.amount = amount;
		this.damage = damage;
	}

	public Material getType() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public boolean hasItemMeta() {
		return meta != null;
	}

	// A copy; setItemMeta stores it.
	public ItemMeta getItemMeta() {
		// For AIR Bukkit returns null, while this stub returns a fresh meta for every type.
		if (meta != null)
			return meta.clone();
		return type == Material.PLAYER_HEAD ? new SkullMeta() : new ItemMeta();
	}

	public boolean setItemMeta(ItemMeta meta) {
		this.meta = meta == null ? null : meta.clone();
		return true;
	}

	@Override
	public ItemStack clone() {
		ItemStack item = new ItemStack(type, amount, damage);
		item.setItemMeta(meta);
		return item;
	}

	/**
	 * The layout differs from Bukkit's, which uses type and meta keys, so only this stub's
	 * deserialize reads it back.
	 */
	public Map<String, Object> serialize() {
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("material", type.name());
		map.put("amount", amount);
		if (meta != null && meta.hasDisplayName())
			map.put("name", meta.getDisplayName());
		if (meta != null && meta.hasLore())
			map.put("lore", meta.getLore());
		return map;
	}

	@SuppressWarnings("unchecked")
	public static ItemStack deserialize(Map<String, Object> map) {
		ItemStack item = new ItemStack(Material.valueOf((String) map.get("material")), (Integer) map.get("amount"));
		if (map.containsKey("name") || map.containsKey("lore")) {
			ItemMeta meta = item.getItemMeta();
			meta.setDisplayName((String) map.get("name"));
			meta.setLore((List<String>) map.get("lore"));
			item.setItemMeta(meta);
		}
		return item;
	}
}
