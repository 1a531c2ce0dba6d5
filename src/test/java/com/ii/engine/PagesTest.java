/*
 * Checks the paged chest view: the arrow and compass buttons in the bottom row, the page limit,
 * and what closing writes to the player's file. It also checks reloading after a restart and
 * reloadOptions.
 */
package com.ii.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PagesTest {

	@TempDir
	File dir;

	@Test
	void arrowsTurnPagesAndCloseCloses() throws Exception {
		TestServer s = new TestServer(dir);
		s.run("join Steve op", "cmd Steve ii open");
		assertFalse(s.run("show Steve").contains("Previous Page"));
		// Next page plays two sounds and cancels the click so the arrow stays; page 2 then shows a
		// previous arrow at 48.
		assertEquals("Steve hears ITEM_ARMOR_EQUIP_IRON\nSteve hears ENTITY_CHICKEN_EGG\ncancelled\n", s.run("click Steve 50"));
		String page = s.run("show Steve");
		assertTrue(page.contains("48 ARROW x1 \"Previous Page\"") && page.contains("[Current Page: 2,"), page);
		assertTrue(s.run("click Steve 48", "show Steve").contains("[Current Page: 1,"));
		// Clicks on the bottom row are cancelled, so the head stays in place.
		assertEquals("cancelled\n", s.run("click Steve 49"));
		assertTrue(s.run("show Steve").contains("49 PLAYER_HEAD"), "the bottom row can't be taken");
		s.run("click Steve 53");
		assertFalse(s.run("show Steve").contains("views"));
	}

	@Test
	void theLastPageHasNoNextPage() throws Exception {
		TestServer s = new TestServer(dir, "MaxPages: 2");
		// With MaxPages 2, page 2 is the last and has no next arrow.
		s.run("join Steve op", "cmd Steve ii open", "click Steve 50");
		assertFalse(s.run("show Steve").contains("Next Page"));
	}

	@Test
	void closingSavesThePageAndDropsForeignItemsFromTheBottomRow() throws Exception {
		TestServer s = new TestServer(dir);
		// Slot 46 is in the bottom row: stone put there is dropped at the player's spot on
		// closing, while the stone in slot 4 is saved.
		s.run("join Steve op", "cmd Steve ii open", "drag Steve 3 DIAMOND 5", "drag Steve 4 STONE", "drag Steve 46 STONE");
		assertEquals("drop STONE x1 at world,0,64,0\nSteve hears ITEM_ARMOR_EQUIP_IRON\n", s.run("close Steve"));
		assertTrue(s.read(TestServer.inventoryFile("Steve"))
				.contains("Inventory0:\n    Item3:\n      Slot: 3\n      ItemStack:\n        material: DIAMOND\n        amount: 5\n"));
		String page = s.run("cmd Steve ii open", "show Steve");
		assertTrue(page.contains("4 STONE x1\n") && !page.contains("46 STONE"), page);
	}

	@Test
	void aPageWithNoItemsIsLeftOutOfTheFile() throws Exception {
		TestServer s = new TestServer(dir);
		// Only page 2 gets an item, so the file has Inventory1 and no entry for the empty page 1.
		s.run("join Steve op", "cmd Steve ii open", "click Steve 50", "drag Steve 0 DIAMOND", "close Steve");
		String file = s.read(TestServer.inventoryFile("Steve"));
		assertTrue(file.contains("Inventory1:") && !file.contains("Inventory0:"), file);
	}

	@Test
	void savedPagesComeBackAfterARestart() throws Exception {
		TestServer s = new TestServer(dir);
		s.run("join Steve op", "cmd Steve ii open", "drag Steve 3 DIAMOND 5", "close Steve");
		s = s.restart();
		// The load line counts one inventory per player that saved one, and uses the singular for
		// one.
		assertTrue(s.run().endsWith("Loaded 1 inventory!\n"));
		assertTrue(s.run("join Steve op", "cmd Steve ii open", "show Steve").contains("3 DIAMOND x5\n"));
		s.run("join Alex op", "cmd Alex ii open", "close Alex");
		assertTrue(s.restart().run().endsWith("Loaded 2 inventories!\n"));
	}

	@Test
	void reloadOptionsTakesTheNewTitleAndPageLimit() throws Exception {
		TestServer s = new TestServer(dir);
		JavaPlugin plugin = s.server.plugin;
		plugin.getConfig().set("InventoryTitle", "&9Vault");
		plugin.getConfig().set("MaxPages", 1);
		// reloadOptions is public; calling it after changing the config gives the new title with
		// its colour code and a one-page limit with no next arrow.
		plugin.getClass().getMethod("reloadOptions").invoke(plugin);
		String page = s.run("join Steve op", "cmd Steve ii open", "show Steve");
		assertTrue(page.contains("Steve views Vault") && !page.contains("Next Page"), page);
	}
}
