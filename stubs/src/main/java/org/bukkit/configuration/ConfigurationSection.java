// Stand-in for the server API.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.inventory.ItemStack;

public class ConfigurationSection {

	protected final Map<String, Object> map;

	public ConfigurationSection(Map<String, Object> map) {
		this.map = map;
	}

	public Object get(String path) {
		Object value = map;
		for (String key : path.split("\\.")) {
			if (!(value instanceof Map))
				return null;
			value = ((Map<?, ?>) value).get(key);
		}
		return value;
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = map;
		for (int i = 0; i < keys.length - 1; i++) {
			Object child = section.get(keys[i]);
			if (!(child instanceof Map)) {
				if (value == null)
					return;
				child = new LinkedHashMap<String, Object>();
				section.put(keys[i], child);
			}
			section = (Map<String, Object>) child;
		}
		String key = keys[keys.length - 1];
		// Bukkit keeps an ItemStack as the object itself, while this stub stores its serialize()
		// map, so get returns that map.
		if (value == null)
			section.remove(key);
		else
			section.put(key, value instanceof ItemStack ? ((ItemStack) value).serialize() : value);
	}

	// One level of keys.
	public Set<String> getKeys(boolean deep) {
		// Given true, Bukkit also lists nested paths such as a.b, while this stub ignores the
		// flag.
		return new LinkedHashSet<>(map.keySet());
	}

	@SuppressWarnings("unchecked")
	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof Map ? new ConfigurationSection((Map<String, Object>) value) : null;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public long getLong(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).longValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		Object values = get(path);
		if (values instanceof List)
			for (Object value : (List<?>) values)
				list.add(String.valueOf(value));
		return list;
	}

	@SuppressWarnings("unchecked")
	public ItemStack getItemStack(String path) {
		Object value = get(path);
		return value instanceof Map ? ItemStack.deserialize((Map<String, Object>) value) : null;
	}
}
