// Stand-in for the server API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration extends ConfigurationSection {

	protected FileConfiguration(Map<String, Object> map) {
		super(map);
	}

	public FileConfiguration options() {
		return this;
	}

	// The stand-in keeps no defaults, so there is nothing to copy.
	public FileConfiguration copyDefaults(boolean value) {
		return this;
	}

	public abstract void save(File file) throws IOException;
}
