/*
 * Drives the plug-in through TestServer to check what happens to a player's stored pages on
 * quitting and dying. The pages are either cleared, dropped, or kept in a chest placed where the
 * player died. That chest is listed in Data.yml until it is broken or its time_to_destroy runs
 * out.
 */
package com.ii.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChestTest {

	/**
	 * Steve joins as an operator, opens his pages, puts five diamonds in slot 3 and closes the
	 * view, which writes them to his inventory file.
	 */
	static final String[] STORE = { "join Steve op", "cmd Steve ii open", "drag Steve 3 DIAMOND 5", "close Steve" };

	@TempDir
	File dir;

	/**
	 * A chest's line in Data.yml: the owner's UUID, then the world name and x,y,z, for example the
	 * UUID followed by " world,5,70,-2".
	 */
	String entry(String block) {
		return TestServer.uuid("Steve") + " world," + block;
	}

	@Test
	void quittingWithClearOnExitEmptiesThePages() throws Exception {
		TestServer s = new TestServer(dir, "clear_on_exit: true", "debug: true");
		s.run(STORE);
		assertEquals("[InfiniteInventory] cleared inventories of Steve\n", s.run("quit Steve"));
		assertFalse(s.read(TestServer.inventoryFile("Steve")).contains("DIAMOND"));
	}

	@Test
	void deathDropsTheStoredItemsBeforeSpawningAChest() throws Exception {
		TestServer s = new TestServer(dir, "drop_contents_on_death: true", "spawn_chest: true");
		s.run(STORE);
		// With both options on, the diamonds fall at the death spot (players join at 0,64,0), and
		// the block there stays air.
		assertEquals("drop DIAMOND x5 at world,0,64,0\n", s.run("die Steve"));
		assertEquals("AIR\n", s.run("block 0 64 0"));
		assertFalse(s.read(TestServer.inventoryFile("Steve")).contains("DIAMOND"));
	}

	@Test
	void deathPlacesAChestThatOpensThePagesAndIsForgottenWhenBroken() throws Exception {
		TestServer s = new TestServer(dir);
		s.run(STORE);
		// Alex joins after the death so that someone other than the owner opens the chest.
		s.run("tp Steve 5 70 -2", "die Steve", "join Alex");
		assertEquals("CHEST\n", s.run("block 5 70 -2"));
		assertTrue(s.read("Data.yml").contains(entry("5,70,-2")));
		String page = s.run("use Alex 5 70 -2", "show Alex");
		assertTrue(page.contains("Alex views Infinite Inventory\n3 DIAMOND x5\n") && page.contains("\"Player: Steve\""), page);
		s.run("break Alex 5 70 -2");
		assertFalse(s.read("Data.yml").contains(entry("5,70,-2")));
	}

	@Test
	void theChestTurnsToAirAfterTimeToDestroyAndCountsAgainAfterARestart() throws Exception {
		TestServer s = new TestServer(dir, "time_to_destroy: 2");
		s.run(STORE);
		// Two deaths leave chests at 0,64,0 and 9,64,9, and 59 ticks pass before the stop so the
		// restart shows whether that time is carried over.
		s.run("die Steve", "tp Steve 9 64 9", "die Steve", "tick 59", "stop");
		Path world = dir.toPath().resolve("world.txt");
		// Taking the 9,64,9 block out of the saved world and adding an entry in an unknown world
		// checks that loading drops entries with no chest or world behind them.
		Files.write(world, Files.readAllLines(world).stream().filter(line -> !line.startsWith("9,64,9")).toList());
		Files.writeString(s.file("Data.yml"), s.read("Data.yml") + "- " + TestServer.uuid("Steve") + " nether,1,64,1\n");
		s = new TestServer(dir);
		s.run();
		String data = s.read("Data.yml");
		assertTrue(data.contains(entry("0,64,0")) && !data.contains(entry("9,64,9")) && !data.contains("nether"), data);
		// Still a chest 59 ticks after the restart and air at 60, so the countdown starts again on
		// load rather than going on from the 59 ticks before the stop.
		assertEquals("CHEST\n", s.run("tick 59", "block 0 64 0"));
		assertEquals("AIR\n", s.run("tick 1", "block 0 64 0"));
		assertFalse(s.read("Data.yml").contains(entry("0,64,0")));
	}

	@Test
	void aNegativeTimeToDestroyNeverRemovesTheChest() throws Exception {
		TestServer s = new TestServer(dir, "time_to_destroy: -1");
		s.run(STORE);
		// Even 1000 ticks later both the block and its Data.yml entry remain.
		assertEquals("CHEST\n", s.run("die Steve", "tick 1000", "block 0 64 0"));
		assertTrue(s.read("Data.yml").contains(entry("0,64,0")));
	}
}
