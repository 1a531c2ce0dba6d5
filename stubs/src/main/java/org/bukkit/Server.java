// Stand-in for the server API: the server that loads the plug-in and plays the players' part from typed lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public final class Server {

	// Reads plugin.yml and looks in the plug-in before its parent, so each start has fresh static state.
	public static class Loader extends URLClassLoader {

		public final Server server;
		public final String name;
		final Map<String, Object> description;

		Loader(Server server, File plugin) throws IOException {
			super(new URL[] { plugin.toURI().toURL() }, Server.class.getClassLoader());
			this.server = server;
			try (InputStream in = findResource("plugin.yml").openStream()) {
				description = new Yaml().load(in);
			}
			name = (String) description.get("name");
		}

		@Override
		protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			synchronized (getClassLoadingLock(name)) {
				Class<?> loaded = findLoadedClass(name);
				if (loaded != null)
					return loaded;
				try {
					return findClass(name);
				} catch (ClassNotFoundException e) {
					return super.loadClass(name, resolve);
				}
			}
		}
	}

	public final PrintStream out;
	public final File folder;
	public final JavaPlugin plugin;
	final PluginManager pluginManager = new PluginManager();
	final Map<String, Player> players = new HashMap<>();
	final World world = new World("world");
	final List<ShapedRecipe> recipes = new ArrayList<>();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Map<String, Command> commands = new HashMap<>();
	private final Loader loader;
	private final CommandSender console = new CommandSender() {
		@Override
		public void sendMessage(String message) {
			out.println("console: " + ChatColor.stripColor(message));
		}

		@Override
		public boolean hasPermission(String name) {
			return true;
		}
	};

	// Loads the world and the plug-in (a jar or a classes folder) and enables it.
	public Server(File folder, File plugin, PrintStream out) throws IOException, ReflectiveOperationException {
		this.folder = folder;
		this.out = out;
		// Each new server replaces the static one outright, while Bukkit.setServer refuses a
		// second server.
		Bukkit.server = this;
		if (Files.exists(worldFile()))
			for (String line : Files.readAllLines(worldFile())) {
				String[] d = line.split(" ");
				world.blocks.put(d[0], Material.valueOf(d[1]));
			}
		loader = new Loader(this, plugin);
		if (loader.description.get("commands") instanceof Map)
			for (Object name : ((Map<?, ?>) loader.description.get("commands")).keySet())
				commands.put(name.toString(), new Command());
		// onEnable runs with no onLoad before it, unlike a Bukkit server, which calls onLoad
		// first.
		this.plugin = (JavaPlugin) loader.loadClass((String) loader.description.get("main")).getDeclaredConstructor().newInstance();
		this.plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), new File(args[0]), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;)
			if (!server.line(line))
				return;
		server.line("stop");
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public boolean addRecipe(ShapedRecipe recipe) {
		// A key already listed is added a second time here, whereas Bukkit refuses a recipe key it
		// already has.
		return recipes.add(recipe);
	}

	public Command getPluginCommand(String name) {
		return commands.get(name);
	}

	// Runs one typed line; false after stop.
	public boolean line(String line) {
		String[] a = line.trim().split("\\s+");
		try {
			switch (a[0]) {
			case "":
				break;
			case "join":
				// Players exist only through typed lines: each joins at 0,64,0 in the one world,
				// is an operator only when the third word is op, and is keyed by lower-case name.
				players.put(a[1].toLowerCase(), new Player(a[1], a.length > 2 && a[2].equals("op"), new Location(world, 0, 64, 0)));
				break;
			case "perm":
				player(a[1]).permissions.add(a[2]);
				break;
			case "cmd": {
				CommandSender sender = a[1].equals("console") ? console : player(a[1]);
				if (!commands.containsKey(a[2]))
					throw new NoSuchElementException("unknown command " + a[2]);
				commands.get(a[2]).execute(sender, a[2], Arrays.copyOfRange(a, 3, a.length));
				break;
			}
			case "tp":
				player(a[1]).teleport(location(a, 2));
				break;
			case "use": {
				Player player = player(a[1]);
				Block block = a.length > 2 ? block(a, 2) : null;
				pluginManager.callEvent(new PlayerInteractEvent(player, block == null ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK,
						player.getInventory().getItem(0), block));
				break;
			}
			case "place": {
				Player player = player(a[1]);
				ItemStack hand = player.getInventory().getItem(0);
				if (hand == null)
					throw new NoSuchElementException(a[1] + " holds nothing");
				BlockPlaceEvent event = new BlockPlaceEvent(hand);
				pluginManager.callEvent(event);
				if (!event.isCancelled()) {
					block(a, 2).setType(hand.getType());
					hand.setAmount(hand.getAmount() - 1);
					if (hand.getAmount() == 0)
						player.getInventory().setItem(0, null);
				}
				break;
			}
			case "break": {
				player(a[1]);
				BlockBreakEvent event = new BlockBreakEvent(block(a, 2));
				pluginManager.callEvent(event);
				if (!event.isCancelled())
					event.getBlock().setType(Material.AIR);
				break;
			}
			case "click": {
				Player player = player(a[1]);
				Inventory view = view(player);
				int slot = Integer.parseInt(a[2]);
				// Slots at or past the view's size map onto the player's own inventory, counting
				// from its slot 0.
				ItemStack current = slot < view.getSize() ? view.getItem(slot) : player.getInventory().getItem(slot - view.getSize());
				InventoryClickEvent event = new InventoryClickEvent(view, player, slot, current, false);
				pluginManager.callEvent(event);
				if (event.isCancelled())
					out.println("cancelled");
				else if (a.length > 3 && slot < view.getSize())
					view.setItem(slot, item(a, 3));
				break;
			}
			case "drag":
				view(player(a[1])).setItem(Integer.parseInt(a[2]), item(a, 3));
				break;
			case "close":
				player(a[1]).closeInventory();
				break;
			case "craft": {
				Player player = player(a[1]);
				ShapedRecipe recipe = recipes.stream().filter(r -> r.getKey().toString().equals(a[2])).findFirst()
						.orElseThrow(() -> new NoSuchElementException("unknown recipe " + a[2]));
				CraftItemEvent event = new CraftItemEvent(player, recipe.getResult(), a.length > 3 && a[3].equals("shift"));
				pluginManager.callEvent(event);
				if (event.isCancelled())
					out.println("cancelled");
				else
					player.getInventory().addItem(event.getCurrentItem());
				break;
			}
			case "die":
				pluginManager.callEvent(new PlayerDeathEvent(player(a[1])));
				break;
			case "quit":
				pluginManager.callEvent(new PlayerQuitEvent(player(a[1])));
				// The quit event fires while the player is still listed, and the player is removed
				// afterwards.
				players.remove(a[1].toLowerCase());
				break;
			case "tick":
				scheduler.tick(Long.parseLong(a[1]));
				break;
			case "show": {
				Player player = player(a[1]);
				if (player.getOpenInventory() != null)
					show(a[1] + " views " + ChatColor.stripColor(player.getOpenInventory().getTitle()), player.getOpenInventory());
				show(a[1] + " holds", player.getInventory());
				break;
			}
			case "block":
				out.println(block(a, 1).getType());
				break;
			case "recipes":
				for (ShapedRecipe recipe : recipes)
					out.println(recipe.getKey() + " -> " + describe(recipe.getResult()) + " shape " + String.join("/", recipe.getShape()) + " "
							+ recipe.getIngredientMap());
				break;
			case "stop":
				stop();
				return false;
			default:
				out.println("unknown verb " + a[0]);
			}
		} catch (NoSuchElementException e) {
			out.println(e.getMessage());
		} catch (RuntimeException e) {
			out.println("error: " + e);
		}
		return true;
	}

	private void stop() {
		// The plug-in is disabled before the world is saved and the class loader closed, so what
		// it does on disable still reaches the saved world.
		plugin.onDisable();
		List<String> lines = new ArrayList<>();
		world.blocks.forEach((key, type) -> lines.add(key + " " + type));
		try {
			Files.write(worldFile(), lines);
			loader.close();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private Path worldFile() {
		return new File(folder, "world.txt").toPath();
	}

	private Player player(String name) {
		Player player = players.get(name.toLowerCase());
		if (player == null)
			throw new NoSuchElementException("unknown player " + name);
		return player;
	}

	private static Inventory view(Player player) {
		if (player.getOpenInventory() == null)
			throw new NoSuchElementException(player.getName() + " has no open view");
		return player.getOpenInventory();
	}

	private Location location(String[] a, int i) {
		return new Location(world, Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]));
	}

	private Block block(String[] a, int i) {
		return location(a, i).getBlock();
	}

	private static ItemStack item(String[] a, int i) {
		return new ItemStack(Material.valueOf(a[i]), a.length > i + 1 ? Integer.parseInt(a[i + 1]) : 1);
	}

	private void show(String header, Inventory inventory) {
		out.println(header);
		for (int slot = 0; slot < inventory.getSize(); slot++)
			if (inventory.getItem(slot) != null)
				out.println(slot + " " + describe(inventory.getItem(slot)));
	}

	private static String describe(ItemStack item) {
		ItemMeta meta = item.getItemMeta();
		return item.getType() + " x" + item.getAmount() + (meta.hasDisplayName() ? " \"" + ChatColor.stripColor(meta.getDisplayName()) + "\"" : "")
				+ (meta.hasLore() ? " " + ChatColor.stripColor(meta.getLore().toString()) : "");
	}
}
