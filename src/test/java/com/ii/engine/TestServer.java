package com.ii.engine;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;

/**
 * Starts the stand-in server on a server folder with the plug-in's classes, as the README does,
 * and collects what it prints.
 */
class TestServer {

	final File folder;
	final Server server;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private int read;

	/**
	 * Settings are config.yml lines ("restrict: true") that take the place of the plug-in's
	 * defaults.
	 */
	TestServer(File folder, String... settings) throws Exception {
		this.folder = folder;
		if (settings.length > 0) {
			Path config = file("config.yml");
			Files.createDirectories(config.getParent());
			StringBuilder text = new StringBuilder(String.join("\n", settings) + "\n");
			boolean replaced = false;
			for (String line : Files.readAllLines(Path.of("src/main/resources/config.yml"))) {
				// A list's "- " lines go with the key above them.
				if (!line.startsWith("- "))
					replaced = Arrays.stream(settings).anyMatch(setting -> setting.startsWith(line.split(":")[0] + ":"));
				if (!replaced)
					text.append(line).append("\n");
			}
			Files.writeString(config, text);
		}
		server = new Server(folder, new File("target/classes"), new PrintStream(out, true, UTF_8));
	}

	/**
	 * Runs the lines and returns all that was printed since the last call.
	 */
	String run(String... lines) {
		for (String line : lines)
			server.line(line);
		String all = out.toString(UTF_8);
		String printed = all.substring(read);
		read = all.length();
		return printed;
	}

	TestServer restart() throws Exception {
		run("stop");
		return new TestServer(folder);
	}

	Path file(String name) {
		return folder.toPath().resolve("plugins/InfiniteInventory/" + name);
	}

	String read(String name) throws IOException {
		return Files.exists(file(name)) ? Files.readString(file(name)) : "";
	}

	static UUID uuid(String name) {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(UTF_8));
	}

	static Player player(String name) {
		return Bukkit.getPlayer(uuid(name));
	}

	static String inventoryFile(String name) {
		return "Inventories/" + uuid(name) + ".yml";
	}
}
