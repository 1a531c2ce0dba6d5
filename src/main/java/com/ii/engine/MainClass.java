/*
 * Plugin entry point that reads the config on enable, loads stored inventories, registers the
 * craft recipe and restores the chests recorded in Data.yml. Config values go into static fields
 * and the options map, read elsewhere through getValue. Placed chests are kept as strings of an
 * owner UUID and a location key, which blockToString and stringToBlock convert, and saveChests
 * writes the whole list to Data.yml. The craft handler tags the crafted item and, when restrict is
 * on, limits each player through a timed wait list.
 */
package com.ii.engine;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class MainClass extends JavaPlugin  implements Listener {

	public static MainClass instance;
	public static final String version = "1.1";

	/**
	 * Stays 512 only until onEnable or reloadOptions read MaxPages.
	 */
	public static int maxPages = 512;
	public static String title = "";
	static Material itemType = Material.CHEST;
	static String itemName = ChatColor.GREEN + "Infinite Inventory";

	/**
	 * UUIDs crafting is blocked for until their scheduled removal runs.
	 */
	static List<UUID> wait = new ArrayList<UUID>();
	/**
	 * Measured in seconds; addToWait multiplies by 20 to get server ticks.
	 */
	private static long delay = 20;

	static boolean restrict = false;

	/**
	 * All values are Boolean except chest_age, which is an Integer.
	 */
	private static HashMap<String, Object> options = new HashMap<String, Object>();

	File dataF = new File(getDataFolder() + File.separator + "Data.yml");
	FileConfiguration data = YamlConfiguration.loadConfiguration(dataF);

	/**
	 * Each entry is "<uuid> <world,x,y,z>", split on the single space.
	 */
	static List<String> chests = new ArrayList<String>();

	public void onEnable() {

		instance = this;

		getLogger().info("Plugin Enabled!");
		PluginManager pm = Bukkit.getPluginManager();
        pm.registerEvents(new InfInventoryEvents(), this);
        pm.registerEvents(this, this);

        getCommand("ii").setExecutor(new IICommands());



        saveDefaultConfig();
        getConfig().options().copyDefaults(true);

        // Read after saveDefaultConfig so the config file exists when these keys are read.
        maxPages = this.getConfig().getInt("MaxPages");
        title = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("InventoryTitle"));

        // getMaterial gives null for a name that is not a material.
        itemType = Material.getMaterial(this.getConfig().getString("ItemType"));
        itemName = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("ItemName"));
        restrict = getConfig().getBoolean("restrict");
        delay = getConfig().getLong("delay");
        // Negative delays become 1, zero is kept, and anything above 100 becomes 100.
        if(delay < 0){
        	delay = 1;
        }
        if(delay > 100){
        	delay = 100;
        }
    	options.put("clear_on_exit", getConfig().getBoolean("clear_on_exit"));
    	options.put("isDebug", getConfig().getBoolean("debug"));
    	options.put("isCraftable", getConfig().getBoolean("craftable"));
    	options.put("drop_on_death", getConfig().getBoolean("drop_contents_on_death"));
    	options.put("spawn_chests", getConfig().getBoolean("spawn_chest"));
    	options.put("chest_age", getConfig().getInt("time_to_destroy"));
    	options.put("sounds", getConfig().getBoolean("sound_effects"));



        // Both calls depend on instance and the options read above: load uses the data folder and
        // loadRecipes reads isCraftable.
        InfiniteInventory.load();
        loadRecipes();



        List<String> list = data.getStringList("Chests");
		// Drops entries whose world is not loaded or whose block is no longer a chest; x--
		// rechecks the index that the removal shifted.
		if (list != null && list.size() > 0) {
			for (int x = 0; x < list.size(); x++) {
				String s = list.get(x);
				String[] d = s.split(" ");
				Block b = stringToBlock(d[1]);
				if (b == null || b.getType() != Material.CHEST) {
					list.remove(s);
					x--;
				}
			}
			chests = list;
			saveChests();
		}
		// Each remaining entry is handed to chestLive; if Data.yml had none, chests stays empty.
		for (int x = 0; x < chests.size(); x++) {
			String[] d = chests.get(x).split(" ");
			Block b = stringToBlock(d[1]);
			InfInventoryEvents.chestLive(b);
		}

	}

	/**
	 * Returns null for a key onEnable never stored.
	 */
	public static Object getValue(String name){
		return options.get(name);
	}

	public void onDisable() {
		getLogger().info("Plugin Disabled!");
	}

	void loadRecipes() {

		// Removes only this plug-in's recipe, so running this again does not add it twice.
		Bukkit.removeRecipe(new NamespacedKey(this, "infinite_chest"));
		if (getValue("isCraftable").equals(true)) {
			NamespacedKey key = new NamespacedKey(this, "infinite_chest");
			ItemStack item = ItemMaker.createItem(itemType, 1, 0, itemName, Arrays.asList("", ChatColor.GRAY + "Right click to open"));
			ShapedRecipe recipe = new ShapedRecipe(key, item);
			List<String> list = getConfig().getStringList("Shape");
			// The recipe needs exactly three shape rows; each Ingredients line reads like "D
			// DIAMOND", mapping 'D' to that material.
			if (list.size() == 3) {
				recipe.shape(list.get(0), list.get(1), list.get(2));
				List<String> in = getConfig().getStringList("Ingredients");
				if (in != null && in.size() > 0) {
					for (String s : in) {
						String[] d = s.split(" ");
						if (d.length == 2) {
							recipe.setIngredient(d[0].charAt(0), Material.getMaterial(d[1]));
						}
					}
					// The recipe is added only when at least one ingredient line exists.
					Bukkit.getServer().addRecipe(recipe);
				}
			}
		}


	}

	/**
	 * Refreshes only the title and page limit; other fields and options keep their startup values.
	 */
	public void reloadOptions() {
		title = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("InventoryTitle"));
        maxPages = this.getConfig().getInt("MaxPages");
	}



	@EventHandler
	public void onCraft(CraftItemEvent event) {
		if (event.getCurrentItem() != null) {
			ItemStack item = event.getCurrentItem();
			// Matches on material and display name, ignoring case, so any item named like the
			// plugin's chest qualifies.
			if (item.getType() == itemType && item.hasItemMeta() && item.getItemMeta().hasDisplayName()
					&& item.getItemMeta().getDisplayName().equalsIgnoreCase(itemName)) {
				// Shift-clicks are cancelled before the cooldown check, so they start no cooldown.
				if (event.isShiftClick()) {
					event.setCancelled(true);
					return;
				}
				if (addToWait(event.getWhoClicked().getUniqueId()) == false) {
					event.setResult(Event.Result.DENY);
					return;
				}
				if (event.getWhoClicked().hasPermission("ii.craft")) {
					// Tags the result with a marker and the crafter's name before handing it over.
					item = ItemStackNBT.setBoolean(item, "InfiniteInventory", true);
					item = ItemStackNBT.setString(item, "IIOwner", event.getWhoClicked().getName());
					event.setCurrentItem(item);
					if (event.getWhoClicked() instanceof Player) {
						if (getValue("sounds").equals(true))
							ItemStackNBT.runFixedSound("ITEM_ARMOR_EQUIP_DIAMOND", null, (Player)event.getWhoClicked(), 0.5f, 1.0f);
					}
				} else {
					event.getWhoClicked().sendMessage(ChatColor.RED + "You don't have permission to craft infinite inventory!");
					event.setResult(Event.Result.DENY);
				}
			}
		}
	}

	/**
	 * Returns true without a cooldown when restrict is off or the player has the bypass
	 * permission; otherwise false while waiting, else it starts the cooldown. Example: a delay of
	 * 5 frees the player after 100 ticks.
	 */
	public static boolean addToWait(final UUID uuid) {
		if (restrict == false)
			return true;
		if (Bukkit.getPlayer(uuid) != null)
			if (Bukkit.getPlayer(uuid).hasPermission("ii.bypass_restrict"))
				return true;
		if (wait.contains(uuid))
			return false;
		wait.add(uuid);
		instance.getServer().getScheduler().scheduleSyncDelayedTask(instance, new Runnable() {
			@Override
			public void run() {
				wait.remove(uuid);
			}
		}, delay * 20);
		return true;
	}

	/**
	 * Removes earlier entries for the same block before appending, giving that block the new
	 * owner.
	 */
	static void addChest(Block block, UUID uuid, boolean save) {
		for (int x = 0; x < chests.size(); x++) {
			String s = chests.get(x);
			String[] d = s.split(" ");
			if (blockToString(block).equalsIgnoreCase(d[1])) {
				chests.remove(s);
			}

		}
		chests.add(uuid.toString() + " " + blockToString(block));
		if (save)
			saveChests();
	}

	static boolean containsChest(Block block) {
		if (chests != null && chests.size() > 0) {

			for (int x = 0; x < chests.size(); x++) {
				String s = chests.get(x);
				String[] d = s.split(" ");
				if (blockToString(block).equalsIgnoreCase(d[1])) {
					return true;
				}

			}
		} else
			return false;
		return false;
	}

	static void removeChest(Block block, boolean save) {
		if (chests != null && chests.size() > 0) {
			for (int x = 0; x < chests.size(); x++) {
				String s = chests.get(x);
				String[] d = s.split(" ");
				if (blockToString(block).equalsIgnoreCase(d[1])) {
					chests.remove(s);
				}
			}
		}
		if (save)
			saveChests();
	}

	/**
	 * Finds the owner UUID stored for the block and returns that owner's entry from the registry,
	 * or null.
	 */
	static InfiniteInventory getInv(Block block) {
		if (containsChest(block)) {
			for (int x = 0; x < chests.size(); x++) {
				String s = chests.get(x);
				String[] d = s.split(" ");
				if (d.length == 2 && blockToString(block).equalsIgnoreCase(d[1])) {
					UUID uuid = UUID.fromString(d[0]);
					return InfiniteInventory.get(uuid);
				}
			}
		} else
			return null;
		return null;
	}

	/**
	 * Example: a block at 10, 64, -3 in world "world" gives "world,10,64,-3".
	 */
	static String blockToString(Block block) {
		return block.getWorld().getName() + "," + block.getX() + "," + block.getY() + "," + block.getZ();
	}

	/**
	 * Reverses blockToString; returns null when that world is not loaded.
	 */
	static Block stringToBlock(String s) {
		String[] d = s.split(",");
		World world = Bukkit.getWorld(d[0]);
		return world == null ? null : world.getBlockAt(Integer.parseInt(d[1]), Integer.parseInt(d[2]), Integer.parseInt(d[3]));
	}

	/**
	 * Replaces the Chests list in Data.yml with the current list and saves the file.
	 */
	static void saveChests() {
		instance.data.set("Chests", chests);
		try {
			instance.data.save(instance.dataF);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
