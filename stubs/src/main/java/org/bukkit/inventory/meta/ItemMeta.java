// Stand-in for the server API.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.persistence.PersistentDataContainer;

/**
 * This is a class here, while in Bukkit ItemMeta is an interface that the server implements.
 */
public class ItemMeta implements Cloneable {

	private String displayName;
	private List<String> lore;
	private Map<String, Object> tags = new HashMap<>();

	public boolean hasDisplayName() {
		return displayName != null;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String name) {
		displayName = name;
	}

	public boolean hasLore() {
		return lore != null;
	}

	public List<String> getLore() {
		return lore == null ? null : new ArrayList<>(lore);
	}

	public void setLore(List<String> lore) {
		this.lore = lore == null ? null : List.copyOf(lore);
	}

	public PersistentDataContainer getPersistentDataContainer() {
		return new PersistentDataContainer(tags);
	}

	@Override
	public ItemMeta clone() {
		try {
			ItemMeta meta = (ItemMeta) super.clone();
			meta.tags = new HashMap<>(tags);
			return meta;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
