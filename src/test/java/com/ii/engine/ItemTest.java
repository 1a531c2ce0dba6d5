/*
 * Checks the craftable item: the recipe built from config, the crafting checks and sound, and the
 * use of the tagged chest. Using it opens its owner's pages, while a copy bearing only the name
 * does nothing.
 */
package com.ii.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ItemTest {

	/**
	 * The recipe key is the plug-in name in lower case plus infinite_chest.
	 */
	static final String CRAFT = "craft Steve infiniteinventory:infinite_chest";

	@TempDir
	File dir;

	@Test
	void craftingGivesTheTaggedItemWithItsSound() throws Exception {
		TestServer s = new TestServer(dir);
		s.run("join Steve", "perm Steve ii.craft", "perm Steve ii.use");
		// Loading the recipes again keeps other recipes and does not add its own twice.
		s.server.addRecipe(new ShapedRecipe(new NamespacedKey(s.server.plugin, "other"), new ItemStack(Material.STONE, 1)));
		// loadRecipes is private, so it is reached by reflection and run a second time after an
		// unrelated recipe was added.
		Method loadRecipes = s.server.plugin.getClass().getDeclaredMethod("loadRecipes");
		loadRecipes.setAccessible(true);
		loadRecipes.invoke(s.server.plugin);
		// The other recipe stays, and the chest recipe appears once and after it, since reloading
		// removes its own key before adding it back.
		assertEquals("infiniteinventory:other -> STONE x1 shape  {}\n"
				+ "infiniteinventory:infinite_chest -> CHEST x1 \"Infinite Inventory\" [, Right click to open] shape DDD/DCD/DDD {D=DIAMOND, C=CHEST}\n",
				s.run("recipes"));
		assertEquals("Steve hears ITEM_ARMOR_EQUIP_DIAMOND\n", s.run(CRAFT));
		assertTrue(s.run("use Steve", "show Steve").contains("Steve views Infinite Inventory"));
	}

	@Test
	void craftingRefusesShiftClicksAndPlayersWithoutPermission() throws Exception {
		TestServer s = new TestServer(dir);
		s.run("join Steve");
		// A shift-click is cancelled with no message, before the permission check that the plain
		// click reaches.
		assertEquals("cancelled\n", s.run(CRAFT + " shift"));
		assertEquals("Steve: You don't have permission to craft infinite inventory!\ncancelled\n", s.run(CRAFT));
	}

	@Test
	void noRecipeWhenNotCraftableOrShapeIsNotThreeRows() throws Exception {
		// Each case uses its own folder so the two configs don't meet.
		assertFalse(new TestServer(dir, "craftable: false").run("recipes").contains(" -> "));
		assertFalse(new TestServer(new File(dir, "two"), "Shape: [DDD, DCD]").run("recipes").contains(" -> "));
	}

	@Test
	void theItemIsNotPlaced() throws Exception {
		TestServer s = new TestServer(dir);
		// The block-place event is cancelled, leaving air at 1,64,0 and the chest still in slot 0.
		s.run("join Steve op", "cmd Steve ii get", "place Steve 1 64 0");
		assertEquals("AIR\n", s.run("block 1 64 0"));
		assertTrue(s.run("show Steve").contains("0 CHEST x1"));
	}

	@Test
	void usingTheItemOpensItsOwnersPage() throws Exception {
		TestServer s = new TestServer(dir);
		s.run("join Steve", "perm Steve ii.commands.get", "cmd Steve ii get", "join Alex", "perm Alex ii.use");
		assertEquals("Steve: You don't have permission to use infinite inventories!\n", s.run("use Steve"));
		s.run("perm Steve ii.use");
		assertTrue(s.run("use Steve", "show Steve").startsWith("Steve hears ITEM_ARMOR_EQUIP_DIAMOND\nSteve views Infinite Inventory\n"));
		// Alex gets Steve's item straight through the inventory API, so Alex holds a chest tagged
		// with Steve as owner.
		TestServer.player("Alex").getInventory().setItem(0, TestServer.player("Steve").getInventory().getItem(0));
		assertEquals("Alex: You are not the owner of this inventory!\n", s.run("use Alex"));
		s.run("perm Alex ii.bypassowner");
		// With ii.bypassowner, Alex can open it, and the page shown is Steve's.
		assertTrue(s.run("use Alex", "show Alex").contains("\"Player: Steve\""));
	}

	@Test
	void theNameWithoutTheTagsOpensNothing() throws Exception {
		TestServer s = new TestServer(dir);
		s.run("join Steve op");
		TestServer.player("Steve").getInventory()
				.setItem(0, ItemMaker.createItem(Material.CHEST, 1, 0, ChatColor.GREEN + "Infinite Inventory", List.of("")));
		assertEquals("Steve holds\n0 CHEST x1 \"Infinite Inventory\" []\n", s.run("use Steve", "show Steve"));
	}

	@Test
	void noSoundWhenSoundEffectsAreOff() throws Exception {
		TestServer s = new TestServer(dir, "sound_effects: false");
		s.run("join Steve op", "cmd Steve ii get");
		// Neither using nor closing plays a sound.
		assertFalse(s.run("use Steve", "show Steve", "close Steve").contains("hears"));
	}
}
