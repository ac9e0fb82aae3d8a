/*
 * Drives the CommandPortals plug-in end to end through console lines that join, op and move
 * players and type their commands. It then checks the chat each sender received and the YAML files
 * the plug-in writes under the temporary plugins folder. Before each test body runs, start builds
 * a fresh server and joins alice and bob as operators. startServer is kept separate so
 * walkingInRunsTheCommandOnce can disable the plug-in, rewrite config.yml and boot again on the
 * same folder.
 */
package net.elbenix.faris.cmdportals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/** CommandPortals, loaded from this module's plugin.yml by the stand-in server's console. */
class CommandPortalsTest {
	/**
	 * These are the permission nodes the plug-in registers while enabled and drops on disable.
	 * Both the start test and the stop test loop over this array, so a new node must be added here
	 * to be checked.
	 */
	static final String[] NODES = { "cmdportals.add", "cmdportals.delete", "cmdportals.use", "cmdportals.list" };

	/**
	 * JUnit gives each test a fresh empty directory, used as the plugins folder, so
	 * CommandPortals/ beneath it holds config.yml, portals.yml and commands.yml.
	 */
	@TempDir
	File plugins;
	Console console;
	Player alice;
	Player bob;

	@BeforeEach
	void start() throws Exception {
		startServer();
		console.lines("join alice", "op alice", "join bob", "op bob");
		alice = console.server.getPlayer("alice");
		bob = console.server.getPlayer("bob");
	}

	void startServer() throws Exception {
		console = new Console(plugins, null);
		// The plug-in is loaded through the test's class loader and then enabled; the files and
		// permissions asserted below are expected right after this.
		console.load(getClass().getClassLoader());
		console.enable();
	}

	String last(CommandSender sender) {
		// This assumes the sender received at least one message. On an empty list, size() - 1 is
		// -1 and get throws IndexOutOfBoundsException.
		return sender.received.get(sender.received.size() - 1);
	}

	String file(String name) throws Exception {
		// A file the plug-in never wrote makes readAllBytes throw NoSuchFileException, which fails
		// the test.
		return new String(Files.readAllBytes(new File(plugins, "CommandPortals/" + name).toPath()), "UTF-8");
	}

	@Test
	void startWritesTheFilesAndRegistersEverything() throws Exception {
		// The content must match exactly, so the header comment, the key name, the trailing
		// newline and the default delay of 0 all count.
		assertEquals("# CommandPortals Main Configuration\nRun command delay: 0\n", file("config.yml"));
		assertEquals("# CommandPortals Portals Configuration\nPortals: []\n", file("portals.yml"));
		for (String node : NODES) {
			assertNotNull(console.server.getPluginManager().getPermission(node), node);
		}
		console.lines("alice: /listportals");
		assertEquals(ChatColor.GREEN + "Command Portals (0): ", last(alice));
	}

	@Test
	void addcmdportalStoresThePortalOrRefuses() throws Exception {
		// Name normalisation: spawn_GATE is stored as Spawn_gate (first letter upper, rest lower),
		// and the slash is dropped from /listportals. The location is alice's 10 64 10 in world.
		console.lines("move alice 10 64 10", "alice: /addcmdportal spawn_GATE /listportals");
		assertEquals("§6The portal '§4Spawn_gate§6' was successfully created.", last(alice));
		// endsWith skips the header comment; the name list comes first, then one location line per
		// name.
		assertTrue(file("portals.yml").endsWith("Portals:\n- Spawn_gate\nSpawn_gate: world 10 64 10\n"));
		assertEquals("Spawn_gate: listportals\n", file("commands.yml"));

		// PORTALS normalises to Portals, the key that holds the name list, and is refused as
		// existing. lonely lacks a command, so it gets the usage. The unprefixed line comes from
		// the console. Bob loses cmdportals.add before trying.
		console.lines("alice: /addcmdportal 42 spawn", "alice: /addcmdportal gate-2 spawn", "alice: /addcmdportal SPAWN_gate spawn",
				"alice: /addcmdportal PORTALS spawn", "alice: /addcmdportal lonely", "addcmdportal other spawn", "perm bob cmdportals.add false",
				"bob: /addcmdportal other spawn");
		assertEquals(Arrays.asList(ChatColor.RED + "You cannot have a fully numeric portal name.",
				ChatColor.RED + "The portal name must only consist of letters, numbers or underscores.",
				"§6The portal '§4Spawn_gate§6' already exists.", "§6The portal '§4Portals§6' already exists.",
				"§cUsage: §4/addcmdportal <name> <cmd>"), alice.received.subList(1, 6));
		assertEquals(ChatColor.RED + "You must be a player to use this command.", last(console.server.getConsoleSender()));
		assertEquals(ChatColor.DARK_RED + "You do not have access to this command.", last(bob));
		// The file is unchanged after every refusal, so none of them stored a portal.
		assertTrue(file("portals.yml").endsWith("Portals:\n- Spawn_gate\nSpawn_gate: world 10 64 10\n"));
	}

	@Test
	void listportalsNamesEachPortal() {
		// The first portal sits at the join spot 0 64 0 and the second at 3 64 3. Messages 0 and 1
		// are the creation notices, so the list follows at 2 to 4, in creation order.
		console.lines("alice: /addcmdportal one spawn", "move alice 3 64 3", "alice: /addcmdportal two spawn", "alice: /listportals");
		assertEquals(Arrays.asList(ChatColor.GREEN + "Command Portals (2): ", ChatColor.GOLD + "One", ChatColor.GOLD + "Two"),
				alice.received.subList(2, 5));
		console.lines("alice: /listportals now");
		assertEquals("§cUsage: §4/listportals", last(alice));
	}

	@Test
	void walkingInRunsTheCommandOnce() throws Exception {
		// With the default delay 0, stepping onto the portal block runs the stored listportals as
		// bob at once.
		console.lines("move alice 10 64 10", "alice: /addcmdportal gate listportals", "move bob 10 64 10");
		assertEquals(Arrays.asList(ChatColor.GREEN + "Command Portals (1): ", ChatColor.GOLD + "Gate"), bob.received);
		// 10.5 and 10.9 stay in block 10, and 9 leaves it. Neither move adds messages, so the
		// command fires only on entering.
		console.lines("move bob 10.5 64 10.9", "move bob 9 64 10");
		assertEquals(2, bob.received.size());
		// Unlike alice and bob, carol is not an operator, and the portal sends her nothing.
		console.lines("join carol", "move carol 10 64 10");
		assertTrue(console.server.getPlayer("carol").received.isEmpty());

		console.disable();
		// The whole file is replaced, header included, so the restarted plug-in reads a delay of 1
		// while portals.yml keeps the gate.
		Files.write(new File(plugins, "CommandPortals/config.yml").toPath(), "Run command delay: 1\n".getBytes("UTF-8"));
		startServer();
		console.lines("join bob", "op bob", "move bob 10 64 10");
		Player newBob = console.server.getPlayer("bob");
		assertTrue(newBob.received.isEmpty());
		// This gives the delayed run time to happen before the message list is read.
		Thread.sleep(1500);
		synchronized (console.server) {
			assertEquals(ChatColor.GREEN + "Command Portals (1): ", newBob.received.get(0));
		}
	}

	@Test
	void delcmdportalRemovesItEverywhere() throws Exception {
		// Lookup ignores case, so SPAWN_GATE finds Spawn_gate.
		console.lines("alice: /addcmdportal spawn_gate spawn", "alice: /delcmdportal SPAWN_GATE");
		assertEquals("§6The portal '§4Spawn_gate§6' was successfully deleted.", last(alice));
		assertTrue(file("portals.yml").endsWith("Portals: []\n"));
		assertEquals("", file("commands.yml"));
		// The failed delete echoes the name as typed, in lower case, not normalised.
		console.lines("alice: /delcmdportal spawn_gate", "alice: /delcmdportal");
		assertEquals(Arrays.asList("§6The portal '§4spawn_gate§6' doesn't exists.", "§cUsage: §4/delcmdportal <name>"),
				alice.received.subList(2, 4));
	}

	@Test
	void stopRemovesThePermissions() {
		console.disable();
		PluginManager manager = console.server.getPluginManager();
		for (String node : NODES) {
			assertNull(manager.getPermission(node), node);
		}
	}
}
