// Stand-in for the server API.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class JavaPlugin {

	private final Server.Loader loader;
	private final File dataFolder;
	private final Logger logger;
	private FileConfiguration config;

	protected JavaPlugin() {
		loader = (Server.Loader) getClass().getClassLoader();
		dataFolder = new File(loader.server.folder, "plugins" + File.separator + loader.name);
		logger = new Logger(loader.name, null) {
			@Override
			public void log(LogRecord record) {
				loader.server.out.println("[" + loader.name + "] " + record.getMessage());
			}
		};
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public String getName() {
		return loader.name;
	}

	public Server getServer() {
		return loader.server;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public Logger getLogger() {
		return logger;
	}

	public Command getCommand(String name) {
		return loader.server.getPluginCommand(name);
	}

	// Copies the plug-in's config.yml into the data folder when it lacks one.
	public void saveDefaultConfig() {
		File file = new File(dataFolder, "config.yml");
		if (!file.exists())
			try (InputStream in = loader.findResource("config.yml").openStream()) {
				dataFolder.mkdirs();
				Files.copy(in, file.toPath());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
	}

	public FileConfiguration getConfig() {
		// Bukkit also loads the jar's config.yml as defaults, while this reads only the
		// data-folder file.
		if (config == null)
			config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		return config;
	}
}
