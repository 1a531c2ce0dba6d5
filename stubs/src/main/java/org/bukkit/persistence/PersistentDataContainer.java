// Stand-in for the server API.
package org.bukkit.persistence;

import java.util.Map;

import org.bukkit.NamespacedKey;

// A view of the tags of one item meta.
public class PersistentDataContainer {

	private final Map<String, Object> tags;

	public PersistentDataContainer(Map<String, Object> tags) {
		this.tags = tags;
	}

	public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
		tags.put(key.toString(), value);
	}

	public boolean has(NamespacedKey key) {
		return tags.containsKey(key.toString());
	}

	public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
		Object value = tags.get(key.toString());
		return type.complexType.isInstance(value) ? type.complexType.cast(value) : null;
	}
}
