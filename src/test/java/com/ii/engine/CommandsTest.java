/*
 * Runs /ii subcommands from the console and from players through TestServer and checks each reply
 * line, the files they change, the permission each subcommand needs and the per-player wait that
 * restrict imposes.
 */
package com.ii.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandsTest {

	@TempDir
	File dir;

	@Test
	void startEnablesAndStopDisables() throws Exception {
		TestServer s = new TestServer(dir);
		// Starting prints the enable line and writes the default config, with MaxPages 512, into
		// the plug-in folder; stop prints the disable line.
		assertEquals("[InfiniteInventory] Plugin Enabled!\n", s.run());
		assertTrue(s.read("config.yml").contains("MaxPages: 512"));
		assertEquals("[InfiniteInventory] Plugin Disabled!\n", s.run("stop"));
	}

	@Test
	void helpListsTheCommandsOnPageOneOnly() throws Exception {
		TestServer s = new TestServer(dir);
		s.run();
		String help = s.run("cmd console ii help");
		// With no number the help shows page 1, where the command list is, and "help 1" gives the
		// same text; page 0 shows only the header, the page line and the closing rule.
		assertTrue(help.startsWith("console: === Showing Help ===\nconsole: Page 1\nconsole: /ii clear [Player]\n"));
		assertEquals(help, s.run("cmd console ii help 1"));
		assertEquals("console: === Showing Help ===\nconsole: Page 0\nconsole: ====================\n", s.run("cmd console ii help 0"));
		// 127 is still taken as a page number.
		assertTrue(s.run("cmd console ii help 127").contains("Page 127"));
	}

	@Test
	void helpRefusesPagesOutOfRangeNonNumbersAndThreeArguments() throws Exception {
		TestServer s = new TestServer(dir);
		s.run();
		// A page above 127, a negative one or a word gives Invalid number, while a fourth word
		// gives Invalid args instead.
		assertEquals("console: Invalid number!\n", s.run("cmd console ii help 128"));
		assertEquals("console: Invalid number!\n", s.run("cmd console ii help -1"));
		assertEquals("console: Invalid number!\n", s.run("cmd console ii help one"));
		assertEquals("console: Invalid args!\n", s.run("cmd console ii help 1 2"));
	}

	@Test
	void getGivesTheTaggedItem() throws Exception {
		TestServer s = new TestServer(dir);
		s.run("join Steve op", "cmd Steve ii get");
		// The handed-out chest sits in slot 0 with its name and lore, and using it at once opens
		// Steve's own pages.
		assertTrue(s.run("show Steve").contains("0 CHEST x1 \"Infinite Inventory\" [, Right click to open]"));
		assertTrue(s.run("use Steve", "show Steve").contains("Steve views Infinite Inventory"), "the tags open the owner's page");
	}

	@Test
	void versionIsTold() throws Exception {
		TestServer s = new TestServer(dir);
		s.run("join Steve op");
		assertEquals("Steve: Infinite Inventories version is 1.1\n", s.run("cmd Steve ii version"));
	}

	@Test
	void openShowsPageOneOfOwnOrNamedInventory() throws Exception {
		TestServer s = new TestServer(dir);
		s.run("join Steve op", "join Alex op", "cmd Alex ii open", "close Alex", "cmd Steve ii open");
		String page = s.run("show Steve");
		// Page one's bottom row holds the owner's head at 49 with the page number and UUID, the
		// next-page arrow at 50 and the close compass at 53, with no previous arrow.
		assertTrue(page.startsWith("Steve views Infinite Inventory\n49 PLAYER_HEAD x1 \"Player: Steve\" [Current Page: 1, UUID: "
				+ TestServer.uuid("Steve") + "]\n50 ARROW x1 \"Next Page\" [, Click to open next page]\n53 COMPASS x1 \"Close\" [Click to close]\n"), page);
		s.run("cmd Steve ii open Alex");
		assertTrue(s.run("show Steve").contains("\"Player: Alex\""));
	}

	@Test
	void openAndGetRefuseTheConsoleAndUnknownInventories() throws Exception {
		TestServer s = new TestServer(dir);
		s.run("join Steve op");
		assertEquals("console: Invalid sender!\n", s.run("cmd console ii get"));
		assertEquals("console: Invalid sender!\n", s.run("cmd console ii open"));
		// A name with no inventory gives Invalid inventory.
		assertEquals("Steve: Invalid inventory!\n", s.run("cmd Steve ii open Nobody"));
		// A second name prints Invalid args and then still goes on to Invalid inventory, so both
		// lines appear.
		assertEquals("Steve: Invalid args!\nSteve: Invalid inventory!\n", s.run("cmd Steve ii open Steve x"));
		// The console may clear by name, but a name that never joined is refused.
		assertEquals("console: Invalid inventory!\n", s.run("cmd console ii clear Nobody"));
	}

	@Test
	void clearEmptiesTheOwnersFile() throws Exception {
		TestServer s = new TestServer(dir);
		s.run("join Steve op", "cmd Steve ii open", "drag Steve 0 DIAMOND", "close Steve");
		assertTrue(s.read(TestServer.inventoryFile("Steve")).contains("DIAMOND"));
		assertEquals("Steve: Cleared inventories!\n", s.run("cmd Steve ii clear"));
		// Clearing takes out the whole Inventories section, not just the items.
		assertFalse(s.read(TestServer.inventoryFile("Steve")).contains("Inventories"));
		s.run("cmd Steve ii open", "drag Steve 0 DIAMOND", "close Steve");
		// The console can clear another player's pages by name.
		assertEquals("console: Cleared inventories!\n", s.run("cmd console ii clear Steve"));
		assertFalse(s.read(TestServer.inventoryFile("Steve")).contains("DIAMOND"));
	}

	@Test
	void eachSubcommandNeedsItsPermission() throws Exception {
		TestServer s = new TestServer(dir);
		// Alex joins without op, so each subcommand is refused until its ii.commands node is
		// given.
		s.run("join Alex");
		for (String command : new String[] { "help", "get", "version", "open", "clear" })
			assertEquals("Alex: You don't have permission to run this command!\n", s.run("cmd Alex ii " + command));
		s.run("perm Alex ii.commands.version");
		assertEquals("Alex: Infinite Inventories version is 1.1\n", s.run("cmd Alex ii version"));
		// Once Alex may run something, an empty or unknown subcommand gives the usage hint rather
		// than a refusal.
		assertEquals("Alex: Invalid command! Use /ii help for list of commands.\n", s.run("cmd Alex ii"));
		assertEquals("Alex: Invalid command! Use /ii help for list of commands.\n", s.run("cmd Alex ii fly"));
	}

	@Test
	void restrictMakesCommandsWaitForTheDelayUnlessBypassed() throws Exception {
		TestServer s = new TestServer(dir, "restrict: true", "delay: 2");
		s.run("join Steve", "perm Steve ii.commands.version", "join Alex", "perm Alex ii.commands.version", "perm Alex ii.bypass_restrict");
		assertTrue(s.run("cmd Steve ii version").contains("version is 1.1"));
		// With delay 2 the wait is 40 ticks: the repeat at tick 0 and the one at tick 39 are both
		// ignored silently. The one at tick 40 answers, so refused tries don't restart the wait.
		assertEquals("", s.run("cmd Steve ii version", "tick 39", "cmd Steve ii version"));
		assertTrue(s.run("tick 1", "cmd Steve ii version").contains("version is 1.1"));
		// Alex holds ii.bypass_restrict, so two commands in a row both answer.
		assertEquals(2, s.run("cmd Alex ii version", "cmd Alex ii version").split("\n").length);
	}

	@Test
	void delayIsClampedToOneToAHundredSeconds() throws Exception {
		TestServer s = new TestServer(dir, "restrict: true", "delay: -5");
		s.run("join Steve", "perm Steve ii.commands.version", "cmd Steve ii version");
		// A delay of -5 is raised to one second, 20 ticks: blocked at tick 19, answered at 20.
		assertEquals("", s.run("tick 19", "cmd Steve ii version"));
		assertTrue(s.run("tick 1", "cmd Steve ii version").contains("version is 1.1"));
		s.run("stop");
		// A fresh folder gets its own config, and the first server was stopped beforehand so its
		// plug-in is disabled.
		s = new TestServer(new File(dir, "long"), "restrict: true", "delay: 500");
		s.run("join Steve", "perm Steve ii.commands.version", "cmd Steve ii version");
		// 500 is lowered to 100 seconds, so after 1999 ticks it is still too soon and at 2000 the
		// command answers.
		assertEquals("", s.run("tick 1999", "cmd Steve ii version"));
		assertTrue(s.run("tick 1", "cmd Steve ii version").contains("version is 1.1"));
	}
}
