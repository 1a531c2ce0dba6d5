/*
 * Keeps each owner's paged storage in memory and writes it to one YAML file per owner UUID. Every
 * instance lives in the static list inf, where save(false) puts it in place of any entry with the
 * same owner, and both get methods search that list. Pages are 54-slot inventories whose first 45
 * slots hold items and whose bottom row holds navigation items that open rebuilds on each call.
 * load reads every file once at startup, rebuilding pages in their stored positions, and
 * saveToFile writes them back.
 */
package com.ii.engine;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InfiniteInventory {

	/**
	 * Shared registry searched by both get methods; the constructor and load add to it through
	 * save.
	 */
	public static List<InfiniteInventory> inf = new ArrayList<InfiniteInventory>();
	/**
	 * Page list where index 0 is page 1; open and load grow it, and dropItems empties it.
	 */
	List<Inventory> invs = new ArrayList<Inventory>();
	private UUID owner;
	/**
	 * Stays "None" unless the owner is online when constructed; load overwrites it with the file's
	 * Name.
	 */
	private String name = "None";

	private static boolean loaded = false;

	/**
	 * Linear scan comparing UUID strings without case; returns null when no entry matches.
	 */
	public static InfiniteInventory get(UUID uuid) {
		for (int x = 0; x < inf.size(); x++) {
			InfiniteInventory inv = inf.get(x);
			if (inv.getOwner().toString().equalsIgnoreCase(uuid.toString()))
				return inv;
		}
		return null;
	}

	/**
	 * The first entry in list order whose name matches, ignoring case, wins; returns null if none
	 * does.
	 */
	public static InfiniteInventory get(String name) {
		for (int x = 0; x < inf.size(); x++) {
			InfiniteInventory inv = inf.get(x);
			if (inv.name.equalsIgnoreCase(name))
				return inv;
		}
		return null;
	}

	/**
	 * Registering through save(false) replaces any entry for the same owner in inf but does not
	 * touch the file.
	 */
	public InfiniteInventory(UUID owner) {
		this.owner = owner;
		if (Bukkit.getPlayer(owner) != null)
			this.name = Bukkit.getPlayer(owner).getName();
		save(false);
	}

	public UUID getOwner() {
		return this.owner;
	}

	public boolean isEquals(InfiniteInventory i) {
		if (this.owner.toString().equalsIgnoreCase(i.owner.toString()))
			return true;
		return false;
	}

	@SuppressWarnings("deprecation")
	public void open(Player player, int page) {
		// Pages below 1 and above MainClass.maxPages open nothing.
		if (page < 1)
			return;
		Inventory inv = null;
		if (page <= MainClass.maxPages) {
			if (invs.size() < page) {
				invs.add(Bukkit.createInventory(null, 54, MainClass.title));
			}
			inv = invs.get(page - 1);

			// With 54 slots the bottom-row positions are 53 for close, 49 for the head, 50 for
			// next and 48 for previous.
			inv.setItem(inv.getSize() - 1,
					ItemMaker.createItem(Material.COMPASS, 1, 0, ChatColor.RED + "Close", Arrays.asList(ChatColor.GRAY + "Click to close")));
			inv.setItem(
					inv.getSize() - 5,
					ItemMaker.setSkullOwner(
							ItemMaker.createItem(Material.PLAYER_HEAD, 1, 3, ChatColor.GOLD + "Player: " + ChatColor.WHITE + this.name,
									Arrays.asList(ChatColor.GRAY + "Current Page: " + ChatColor.WHITE + page,
											ChatColor.GOLD + "UUID: " + ChatColor.WHITE + this.owner.toString())),
							this.name));
			// On page 1 only the next arrow is set, and on page maxPages only the previous arrow.
			if (page < MainClass.maxPages)
				inv.setItem(
						inv.getSize() - 4,
						ItemMaker.createItem(Material.ARROW, 1, 0, ChatColor.GREEN + "Next Page", Arrays.asList("", ChatColor.GRAY + "Click to open next page")));
			if (page > 1)
				inv.setItem(
						inv.getSize() - 6,
						ItemMaker.createItem(Material.ARROW, 1, 0, ChatColor.GREEN + "Previous Page",
								Arrays.asList("", ChatColor.GRAY + "Click to open prev page")));

			player.openInventory(inv);
		}

	}

	/**
	 * Drops slots 0 to 44 of every page, then empties the pages and saves, so the file keeps the
	 * name but no pages.
	 */
	public void dropItems(Location loc) {
		if (invs != null && invs.size() > 0) {
			for (Inventory inv : invs) {
				for (int x = 0; x < inv.getSize(); x++) {
					if (x < 45) {
						ItemStack item = inv.getItem(x);
						if (item != null)
							loc.getWorld().dropItem(loc, item);
					}
				}
			}
		}
		invs.clear();
		save(true);
	}

	/**
	 * Records the chest with its owner and writes Data.yml before chestLive sees the block.
	 */
	public void placeChest(Location loc) {
		loc.getBlock().setType(Material.CHEST);
		MainClass.addChest(loc.getBlock(), this.owner, true);
		InfInventoryEvents.chestLive(loc.getBlock());
	}

	public String getName() {
		return this.name;
	}

	/**
	 * Removes entries with the same owner and appends this one, so it moves to the end of inf.
	 */
	public void save(boolean saveToFile) {
		for (int x = 0; x < inf.size(); x++) {
			if (inf.get(x).isEquals(this))
				inf.remove(x);
		}
		inf.add(this);
		if (saveToFile)
			saveToFile();
	}

	private void saveToFile() {
		File fileF = new File(MainClass.instance.getDataFolder() + File.separator + "Inventories/" + owner.toString() + ".yml");
		// Loads any existing file first, so keys other than Name and Inventories survive; clearing
		// Inventories drops pages no longer held.
		FileConfiguration file = YamlConfiguration.loadConfiguration(fileF);
		file.set("Name", this.name);
		file.set("Inventories", null);
		int page = 0;
		for (Inventory inv : invs) {
			// Only the 45 storage slots are saved; the bottom row holds the navigation items
			for (int x = 0; x < inv.getSize(); x++) {
				if (x < 45) {

					if (inv.getItem(x) != null) {
						// Example: an item in slot 3 of the first page is stored under
						// Inventories.Inventory0.Item3 with Slot 3 and its ItemStack.
						file.set("Inventories.Inventory" + page + ".Item" + x + ".Slot", x);
						file.set("Inventories.Inventory" + page + ".Item" + x + ".ItemStack", inv.getItem(x));

					} else
						file.set("Inventories.Inventory" + page + ".Item" + x, null);
				}
			}
			// Pages with no items are removed from the file; load recreates them only before a
			// stored page.
			if ((file.getConfigurationSection("Inventories.Inventory" + page) == null)
					|| (file.getConfigurationSection("Inventories.Inventory" + page).getKeys(false).size() <= 0)) {
				file.set("Inventories.Inventory" + page, null);
			}
			// The counter counts from 0 so each section name matches the page's index in invs.
			page += 1;
		}
		try {
			file.save(fileF);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void load() {
		// The flag makes every later call return at once, so files are read only once.
		if (loaded)
			return;
		loaded = true;
		int total = 0;
		File folder = new File(MainClass.instance.getDataFolder() + File.separator + "Inventories");
		if ((folder != null) && (folder.listFiles() != null)) {
			for (File fileF : folder.listFiles()) {

				FileConfiguration file = YamlConfiguration.loadConfiguration(fileF);

				String name = file.getString("Name");
				String fileName = fileF.getName().split(".yml")[0];

				// The file name without .yml must be a UUID string; the constructor registers the
				// object before its pages are filled.
				InfiniteInventory in = new InfiniteInventory(UUID.fromString(fileName));
				in.name = name;
				if (file.getConfigurationSection("Inventories") != null) {
					for (String s : file.getConfigurationSection("Inventories").getKeys(false)) {
						// Refills the empty pages left out of the file, so each page keeps its number.
						while (in.invs.size() < Integer.parseInt(s.substring("Inventory".length())))
							in.invs.add(Bukkit.createInventory(null, 54, MainClass.title));
						Inventory inv = Bukkit.createInventory(null, 54, MainClass.title);
						ConfigurationSection c = file.getConfigurationSection("Inventories").getConfigurationSection(s);
						if (c != null)
							for (String t : c.getKeys(false)) {
								int slot = c.getInt(t + ".Slot");
								ItemStack item = c.getItemStack(t + ".ItemStack");
								if (item != null)
									inv.setItem(slot, item);
							}
						in.invs.add(inv);
					}
				}
				// Re-registers now that the name and pages are set.
				in.save(false);
				total += 1;
			}
		}
		// Nothing is logged when no file was loaded.
		if (total == 1)
			MainClass.instance.getLogger().info("Loaded " + total + " inventory!");
		else if (total > 1) {
			MainClass.instance.getLogger().info("Loaded " + total + " inventories!");
		}
	}
}
