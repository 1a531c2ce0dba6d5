/*
 * Handles the /ii command by choosing a subcommand from the first argument, compared
 * case-insensitively: help, get, version, open or clear. A player sender must first pass
 * MainClass.addToWait. Each subcommand then checks its own ii.commands.* permission before it
 * acts. Open and clear look up an InfiniteInventory either by the sender's UUID or by the name
 * given as the second argument. Get builds a chest item with the NBT tags that InfInventoryEvents
 * reads when the item is right-clicked. Most rejected requests return false, which Bukkit answers
 * with the command's usage text, while handled input and unknown subcommands return true.
 */
package com.ii.engine;

import java.util.Arrays;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class IICommands implements CommandExecutor {

	/**
	 * Denial message shared by the permission checks of all five subcommands.
	 */
	String perm = ChatColor.RED + "You don't have permission to run this command!";

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(sender instanceof Player == true) {
			// When addToWait returns false, the command ends at once without sending a message of
			// its own. Console senders skip this check.
			if(MainClass.addToWait(((Player) sender).getUniqueId()) == false) return false;
		}
		if(args.length == 0) {
			sender.sendMessage(ChatColor.RED + "Invalid command! Use /ii help for list of commands.");
		} else if(args[0].equalsIgnoreCase("help")) { // =========== HELP ===========
			if(sender.hasPermission("ii.commands.help") == false) {
				sender.sendMessage(perm);
				return false;
			}
			if(args.length == 1) {
				sender.sendMessage(ChatColor.AQUA + "=== Showing Help ===");
				sender.sendMessage(ChatColor.AQUA + "Page 1");
				sender.sendMessage(ChatColor.DARK_PURPLE + "/ii clear [Player]");
				sender.sendMessage(ChatColor.DARK_PURPLE + "/ii get");
				sender.sendMessage(ChatColor.DARK_PURPLE + "/ii help");
				sender.sendMessage(ChatColor.DARK_PURPLE + "/ii open [Player]");
				sender.sendMessage(ChatColor.DARK_PURPLE + "/ii version");
				sender.sendMessage(ChatColor.AQUA + "====================");
			} else if(args.length == 2) {
				int page = 1;
				try {
					page = Integer.parseInt(args[1]);
				} catch(NumberFormatException ex) {
					sender.sendMessage(ChatColor.RED + "Invalid number!");
					return false;
				}
				// The second argument must parse as an int from 0 to 127. Only page 1 lists the
				// commands; any other accepted number prints an empty frame. For example, /ii help
				// 5 shows the header, "Page 5" and the footer.
				if(page < 0 || page > 127) {
					sender.sendMessage(ChatColor.RED + "Invalid number!");
					return false;
				}
				if(page == 1) {
					sender.sendMessage(ChatColor.AQUA + "=== Showing Help ===");
					sender.sendMessage(ChatColor.AQUA + "Page " + page);
					sender.sendMessage(ChatColor.DARK_PURPLE + "/ii clear [Player]");
					sender.sendMessage(ChatColor.DARK_PURPLE + "/ii get");
					sender.sendMessage(ChatColor.DARK_PURPLE + "/ii help");
					sender.sendMessage(ChatColor.DARK_PURPLE + "/ii open [Player]");
					sender.sendMessage(ChatColor.DARK_PURPLE + "/ii version");
					sender.sendMessage(ChatColor.AQUA + "====================");
				} else {
					sender.sendMessage(ChatColor.AQUA + "=== Showing Help ===");
					sender.sendMessage(ChatColor.AQUA + "Page " + page);
					sender.sendMessage(ChatColor.AQUA + "====================");
				}
			} else {
				sender.sendMessage(ChatColor.RED + "Invalid args!");
			}
		} else if(args[0].equalsIgnoreCase("get")) { // =========== GET ===========
			if(sender.hasPermission("ii.commands.get") == false) {
				sender.sendMessage(perm);
				return false;
			}
			if(sender instanceof Player == true) {
				// The two NBT tags set below are what the right-click handler requires: a true
				// InfiniteInventory flag and an IIOwner name that is compared with the clicking
				// player's name. Each setter's returned stack replaces item, so the stack added to
				// the inventory carries both tags.
				ItemStack item = ItemMaker.createItem(Material.CHEST, 1, 0, ChatColor.GREEN + "Infinite Inventory", Arrays.asList("", ChatColor.GRAY + "Right click to open"));
				item = ItemStackNBT.setBoolean(item, "InfiniteInventory", true);
				item = ItemStackNBT.setString(item, "IIOwner", ((Player) sender).getName());
				((Player) sender).getInventory().addItem(item);
			} else {
				sender.sendMessage(ChatColor.RED + "Invalid sender!");
			}
		} else if(args[0].equalsIgnoreCase("version")) { // =========== VERSION ===========
			if(sender.hasPermission("ii.commands.version") == false) {
				sender.sendMessage(perm);
				return false;
			}
			sender.sendMessage(ChatColor.YELLOW + "Infinite Inventories version is " + MainClass.version);
		} else if(args[0].equalsIgnoreCase("open")) { // =========== OPEN ===========
			if(sender.hasPermission("ii.commands.open") == false) {
				sender.sendMessage(perm);
				return false;
			}
			if((sender instanceof Player) == false) {
				sender.sendMessage(ChatColor.RED + "Invalid sender!");
				return false;
			}
			Player player = (Player) sender;
			InfiniteInventory i = null;
			if(args.length == 1) {
				i = InfiniteInventory.get(player.getUniqueId());
				// With no target name, a sender who has no stored inventory gets a new one keyed
				// by their UUID, so i is non-null here.
				if(i == null) i = new InfiniteInventory(player.getUniqueId());
			} else if(args.length == 2) {
				// A lookup by name creates nothing, so an unknown name ends in "Invalid
				// inventory!".
				i = InfiniteInventory.get(args[1]);
			} else {
				player.sendMessage(ChatColor.RED + "Invalid args!");
			}
			if(i != null) i.open(player, 1); else player.sendMessage(ChatColor.RED + "Invalid inventory!");
		} else if(args[0].equalsIgnoreCase("clear")) { // =========== CLEAR ===========
			if(sender.hasPermission("ii.commands.clear") == false) {
				sender.sendMessage(perm);
				return false;
			}
			InfiniteInventory i = null;
			// Clearing one's own inventory needs a player sender, because the lookup key is the
			// sender's UUID.
			if(args.length == 1) {
				if(sender instanceof Player == true) {
					i = InfiniteInventory.get(((Player) sender).getUniqueId());
				} else {
					sender.sendMessage(ChatColor.RED + "Invalid sender!");
					return false;
				}
			} else if(args.length == 2) {
				// If there are more than two arguments, i stays null and the request falls through
				// to the "Invalid inventory!" reply below.
				i = InfiniteInventory.get(args[1]);
			}
			if(i == null) {
				sender.sendMessage(ChatColor.RED + "Invalid inventory!");
				return false;
			}
			// Emptying invs removes every page held in memory, and save(true) then writes that
			// empty state. Unlike open, clear never creates an inventory when the lookup fails.
			i.invs.clear();
			i.save(true);
			sender.sendMessage(ChatColor.GREEN + "Cleared inventories!");
		} else {
			sender.sendMessage(ChatColor.RED + "Invalid command! Use /ii help for list of commands.");
		}
		return true;
	}

}
