// Stand-in for the server API.
package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Lacks Bukkit's equals, so keys compare only by identity.
 */
public final class NamespacedKey {

	private final String namespace;
	private final String key;

	public NamespacedKey(JavaPlugin plugin, String key) {
		if (!key.matches("[a-z0-9/._-]+"))
			throw new IllegalArgumentException("Invalid key: " + key);
		this.namespace = plugin.getName().toLowerCase(Locale.ROOT);
		this.key = key;
	}

	@Override
	public String toString() {
		return namespace + ":" + key;
	}
}
