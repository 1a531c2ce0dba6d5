/*
 * Listens for Bukkit events that connect the tagged chest item, the paged inventory view and
 * tracked chest blocks to InfiniteInventory. Right-clicking the item opens page 1 after the
 * permission and owner checks pass. In a view whose title equals MainClass.title, the bottom row
 * holds navigation items and a player head at slot size-5. That head's lore carries "Current Page:
 * N" and "UUID: ...", which getOpenInv and getOpenedPage parse to find the inventory and the page.
 * Closing the view saves it and drops stray items from that row, while quit, death and chest
 * events apply config switches read through MainClass.getValue.
 */
package com.ii.engine;

import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InfInventoryEvents implements Listener {
	
	@EventHandler
	public void onPlaceBlock(BlockPlaceEvent event) {
		if(event.getItemInHand() != null) {
			ItemStack item = event.getItemInHand();
			// Only the type and the display name (compared case-insensitively) are checked here,
			// so any item matching both is blocked from placing, whether or not it has the NBT
			// tags.
			if(item.getType() == MainClass.itemType) {
				if(item.hasItemMeta() == true) {
					if(item.getItemMeta().hasDisplayName() == true) {
						if(item.getItemMeta().getDisplayName().equalsIgnoreCase(MainClass.itemName)) {
							event.setCancelled(true); // The Infinite Inventory item must not be placed as a block
						}
					}
				}
			}
		}
	}
	
	@EventHandler
	public void onUseItem(PlayerInteractEvent event) {
		if(event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
			if(event.getItem() != null) {
				if(event.getItem().getType() != Material.AIR) {
					ItemStack item = event.getItem();
					if(item.getType() == MainClass.itemType) {
						if(item.hasItemMeta() == true) {
							if(item.getItemMeta().hasDisplayName() == true) {
								if(item.getItemMeta().getDisplayName().equalsIgnoreCase(MainClass.itemName)) {
									Player player = event.getPlayer();
									// The permission is checked before the NBT tags, so a player
									// without ii.use gets this message even for an untagged
									// look-alike.
									if(player.hasPermission("ii.use") == false) {
										player.sendMessage(ChatColor.RED + "You don't have permission to use infinite inventories!");
										return;
									}
									if(ItemStackNBT.hasKey(item, "InfiniteInventory") == true) {
										if(ItemStackNBT.getBoolean(item, "InfiniteInventory") == true) {
											if(ItemStackNBT.getString(item, "IIOwner") != null) {
												String name = ItemStackNBT.getString(item, "IIOwner");
												// Owner names are compared case-insensitively, and
												// ii.bypassowner lets a different player open the
												// item.
												if(name.equalsIgnoreCase(player.getName()) == false && player.hasPermission("ii.bypassowner") == false) {
													player.sendMessage(ChatColor.RED + "You are not the owner of this inventory!");
													return;
												}
												InfiniteInventory inf = null;
												// The lookup uses the stored owner name. When it
												// finds nothing, a new inventory is created for the
												// clicking player's UUID instead.
												if(InfiniteInventory.get(name) != null) inf = InfiniteInventory.get(name); else inf = new InfiniteInventory(player.getUniqueId());
												inf.open(player, 1);
												// Sounds play only when the "sounds" config value
												// equals Boolean true, because equals(true) compares
												// against a boxed Boolean.
												if(MainClass.getValue("sounds").equals(true)) ItemStackNBT.runFixedSound("ITEM_ARMOR_EQUIP_DIAMOND", "CHEST_OPEN", player, 0.5f, 1.0f);
												item = ItemStackNBT.setString(item, "IIOwner", player.getName());
											}
										} else return; // Tried to open, but it's not an infinite inventory
									} else return; // Tried to open, but it's not an infinite inventory
								}
							}
						}
					}
				}
			}
		}
	}
	
	@EventHandler
	public void onClickItem(InventoryClickEvent event) {
		if(event.getView().getTitle() != null) {
			if(event.getView().getTitle().equalsIgnoreCase(MainClass.title)) { // This is an Infinite inventory
				if(event.getWhoClicked() instanceof Player == true) {
					Player player = (Player) event.getWhoClicked();
					Inventory inv = event.getInventory();
					int raw = event.getRawSlot();
					// Raw slots count the top inventory first, so 45–53 is its ninth row when it
					// has 54 slots. Clicks in that row are cancelled so the navigation items can't
					// be taken. A non-empty item with a display name is then handled according to
					// its type.
					if(raw > 44 && raw < 54) { // Bottom row holding the navigation items
						event.setCancelled(true);
						if(event.getCurrentItem() != null) {
							if(event.getCurrentItem().getType() != Material.AIR) {
								ItemStack item = event.getCurrentItem();
								if(item.hasItemMeta() == true) {
									if(item.getItemMeta().hasDisplayName() == true) {
										String name = item.getItemMeta().getDisplayName();
										if(item.getType() == Material.COMPASS) player.closeInventory();
										if(item.getType() == Material.ARROW) {
											// size-5 is the fifth slot from the end, which is slot
											// 49 in a 54-slot view. The player head that
											// identifies the inventory and the page sits there.
											if(inv.getItem(inv.getSize()-5) != null) {
												ItemStack it = inv.getItem(inv.getSize()-5);
												if(it.getType() == Material.PLAYER_HEAD) {
													InfiniteInventory in = getOpenInv(it);
													if(in != null) {
														int page = getOpenedPage(it);
														if(name.equalsIgnoreCase(ChatColor.GREEN + "Next Page")) {
															// The inventory is saved before the new page opens,
															// so the page being left is stored. For example, on
															// page 3 with maxPages 3, "Next Page" does nothing,
															// and "Previous Page" on page 1 also does nothing.
															if(page < MainClass.maxPages) {
																in.save(true);
																in.open(player, page + 1);
																if(MainClass.getValue("sounds").equals(true)) ItemStackNBT.runFixedSound("ENTITY_CHICKEN_EGG", "CHICKEN_EGG_POP", player, 0.5f, 0.0f);
															}
														} else if(name.equalsIgnoreCase(ChatColor.GREEN + "Previous Page")) {
															if(page > 1) {
																in.save(true);
																in.open(player, page - 1);
																if(MainClass.getValue("sounds").equals(true)) ItemStackNBT.runFixedSound("ENTITY_CHICKEN_EGG", "CHICKEN_EGG_POP", player, 0.5f, 0.0f);
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	@EventHandler
	public void onCloseInventory(InventoryCloseEvent event) {
		if(event.getView().getTitle() != null) {
			if(event.getView().getTitle().equalsIgnoreCase(MainClass.title)) { // This is an Infinite inventory
				// Reads the same head slot used in onClickItem. An empty slot skips saving, the
				// row scan and the sound.
				ItemStack it = event.getInventory().getItem(event.getInventory().getSize()-5);
				if(it != null) {
					InfiniteInventory inv = getOpenInv(it);
					inv.save(true);
					// Pages are numbered from 1 in the head's lore but indexed from 0 in invs, so
					// page 2 reads invs.get(1).
					Inventory in = inv.invs.get(getOpenedPage(it)-1);
					// Scans the stored page's bottom row and drops at the player's location any
					// item that is not the Close compass, a page arrow or a "Player:" head, then
					// clears that slot.
					for(int x = 45; x < 54; x++) {
						if(in.getItem(x) != null) {
							ItemStack item = in.getItem(x);
							// drop starts as true, and each matching rule below sets it to false.
							boolean drop = true;
							if(item.getType() == Material.COMPASS) {
								if(item.hasItemMeta() == true) {
									if(item.getItemMeta().hasDisplayName() == true) {
										if(item.getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.RED + "Close") == true) {
											drop = false;
										}
									}
								}
							}
							if(item.getType() == Material.ARROW) {
								if(item.hasItemMeta() == true) {
									if(item.getItemMeta().hasDisplayName() == true) {
										if(item.getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.GREEN + "Next Page") == true || item.getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.GREEN + "Previous Page") == true) {
											drop = false;
										}
									}
								}
							}
							if(item.getType() == Material.PLAYER_HEAD) {
								if(item.hasItemMeta() == true) {
									if(item.getItemMeta().hasDisplayName() == true) {
										if(item.getItemMeta().getDisplayName().startsWith(ChatColor.GOLD + "Player:") == true) {
											drop = false;
										}
									}
								}
							}
							if(drop == true) {
								event.getPlayer().getWorld().dropItem(event.getPlayer().getLocation(), item);
								in.setItem(x, null);
							}
						}
					}
					if(event.getPlayer() instanceof Player == true) {
						if(MainClass.getValue("sounds").equals(true)) ItemStackNBT.runFixedSound("ITEM_ARMOR_EQUIP_IRON", "CHEST_CLOSE", (Player) event.getPlayer(), 0.5f, 1.0f);
					}
				}
			}
		}
	}
	
	/**
	 * Returns an inventory only when the first lore line contains "Current Page: " and the second
	 * contains "UUID: ". Colors are stripped before splitting. For example, lore of "Current Page:
	 * 2" and "UUID: <uuid>" yields InfiniteInventory.get(uuid). Any other shape returns null, and
	 * malformed UUID text makes UUID.fromString throw IllegalArgumentException.
	 */
	InfiniteInventory getOpenInv(ItemStack item) {
		if(item.getType() == Material.PLAYER_HEAD) {
			if(item.hasItemMeta() == true) {
				if(item.getItemMeta().hasDisplayName() == true) {
					if(item.getItemMeta().hasLore() == true) {
						if(item.getItemMeta().getLore().size() > 1) {
							if(item.getItemMeta().getLore().get(0) != null) {
								String s = ChatColor.stripColor(item.getItemMeta().getLore().get(0));
								String[] d = s.split("Current Page: ");
								if(d.length == 2) {
									if(item.getItemMeta().getLore().get(1) != null) {
										String s1 = ChatColor.stripColor(item.getItemMeta().getLore().get(1));
										String[] d1 = s1.split("UUID: ");
										if(d1.length == 2) {
											UUID uuid = UUID.fromString(d1[1]);
											if(InfiniteInventory.get(uuid) != null) return InfiniteInventory.get(uuid);
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Reads the number after "Current Page: " in the first lore line, so "Current Page: 4" gives
	 * 4. Fewer than two lore lines, or any other shape, gives 0, and non-numeric text after the
	 * label makes parseInt throw.
	 */
	int getOpenedPage(ItemStack item) {
		if(item.getType() == Material.PLAYER_HEAD) {
			if(item.hasItemMeta() == true) {
				if(item.getItemMeta().hasDisplayName() == true) {
					if(item.getItemMeta().hasLore() == true) {
						if(item.getItemMeta().getLore().size() > 1) {
							if(item.getItemMeta().getLore().get(0) != null) {
								String s = ChatColor.stripColor(item.getItemMeta().getLore().get(0));
								String[] d = s.split("Current Page: ");
								if(d.length == 2) {
									return Integer.parseInt(d[1]);
								}
							}
						}
					}
				}
			}
		}
		return 0;
	}
	
	@EventHandler
	public void onQuit(PlayerQuitEvent event) {
		Player player = event.getPlayer();
		if(InfiniteInventory.get(player.getUniqueId()) != null) {
			// With clear_on_exit set, every page is emptied and the empty state is saved when the
			// player leaves.
			if(MainClass.getValue("clear_on_exit").equals(true)) {
				InfiniteInventory i = InfiniteInventory.get(player.getUniqueId());
				i.invs.clear();
				i.save(true);
				if(MainClass.getValue("isDebug").equals(true)) MainClass.instance.getLogger().info("cleared inventories of " + player.getName());
			}
		}
	}
	
	@EventHandler
	public void onDeath(PlayerDeathEvent event) {
		Player player = event.getEntity();
		if(InfiniteInventory.get(player.getUniqueId()) != null) {
			// drop_on_death takes precedence over spawn_chests. When both are true, only the items
			// are dropped.
			if(MainClass.getValue("drop_on_death").equals(true)) {
				InfiniteInventory i = InfiniteInventory.get(player.getUniqueId());
				i.dropItems(player.getLocation());
			} else if(MainClass.getValue("spawn_chests").equals(true)) {
				InfiniteInventory i = InfiniteInventory.get(player.getUniqueId());
				i.placeChest(player.getLocation());
			}
		}
	}
	
	@EventHandler
	public void onBreak(BlockBreakEvent event) {
		Block block = event.getBlock();
		if(block.getType() == Material.CHEST) {
			// Breaking a tracked chest removes it from MainClass's records, and the break itself
			// is not cancelled.
			if(MainClass.containsChest(block) == true) {
				MainClass.removeChest(block, true);
			}
		}
	}
	
	@EventHandler
	public void onInteractChest(PlayerInteractEvent event) {
		if(event.getAction() == Action.RIGHT_CLICK_BLOCK) {
			if(event.getClickedBlock().getType() == Material.CHEST) {
				if(MainClass.containsChest(event.getClickedBlock()) == true) {
					// Cancelling stops the vanilla chest view, so the linked inventory opens on
					// page 1 in its place.
					event.setCancelled(true);
					MainClass.getInv(event.getClickedBlock()).open(event.getPlayer(), 1);
					if(MainClass.getValue("sounds").equals(true)) ItemStackNBT.runFixedSound("ITEM_ARMOR_EQUIP_DIAMOND", "CHEST_OPEN", event.getPlayer(), 0.5f, 1.0f);
				}
			}
		}
	}
	
	/**
	 * Counts down once per second from chest_age and then turns the chest block to air. With
	 * chest_age 3, the runs at 1, 2 and 3 s take secondsLeft from 3 to 0, and the run at about 4 s
	 * removes the block.
	 */
	static void chestLive(final Block block) {
		// The task object is created before scheduling so the runnable can refer to it. Its id is
		// set from the scheduler's return value, and each exit path below calls task.run().
		final SchedulerTask task = new SchedulerTask();
	    task.setId(MainClass.instance.getServer().getScheduler().scheduleSyncRepeatingTask(MainClass.instance, new Runnable() {
	    	// chest_age is read once, when the runnable is built, so later config changes don't
	    	// affect a running countdown. A negative value sends the first run straight to
	    	// task.run() without removing the block.
	    	int secondsLeft = Integer.parseInt(MainClass.getValue("chest_age").toString());
	    	@Override
	    	public void run() {
	    		// If the chest is no longer tracked, for example after onBreak removed it, the
	    		// countdown ends without touching the block.
	    		if(MainClass.containsChest(block) == true) {
	    			if(secondsLeft > -1) {
	    				if(secondsLeft > 0) {
	    					secondsLeft--;
	    				} else {
	    					// The block is turned to air first and only then removed from
	    					// tracking.
	    					block.setType(Material.AIR);
	    					task.run();
	    					MainClass.removeChest(block, true);
	    				}
	    			} else task.run();
	    		} else task.run();
	    	}
	    }, 20L, 20L));
	}
}
