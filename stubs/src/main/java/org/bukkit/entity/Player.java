// Stand-in for the server API.
package org.bukkit.entity;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;

public class Player implements CommandSender {

	private final String name;
	private final UUID uuid;
	private final boolean op;
	public final Set<String> permissions = new HashSet<>();
	private final Inventory inventory = new Inventory(36, null);
	private Inventory openInventory;
	private Location location;

	public Player(String name, boolean op, Location location) {
		this.name = name;
		this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(UTF_8));
		this.op = op;
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		return uuid;
	}

	@Override
	public boolean hasPermission(String node) {
		// An op passes every check here, while in Bukkit a permission whose default is false still
		// denies an op.
		return op || permissions.contains(node);
	}

	@Override
	public void sendMessage(String message) {
		Bukkit.getServer().out.println(name + ": " + ChatColor.stripColor(message));
	}

	public Inventory getInventory() {
		return inventory;
	}

	// The top inventory of the open view, or null.
	public Inventory getOpenInventory() {
		return openInventory;
	}

	public void openInventory(Inventory inventory) {
		closeInventory();
		openInventory = inventory;
	}

	public void closeInventory() {
		Inventory view = openInventory;
		if (view != null) {
			openInventory = null;
			Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(this, view));
		}
	}

	public Location getLocation() {
		return location;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public void teleport(Location location) {
		this.location = location;
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		// Location, volume and pitch are ignored, and only a line naming the sound is printed.
		Bukkit.getServer().out.println(name + " hears " + sound);
	}
}
