/*
 * Drives the AdminFun plugin through a scripted server console, where "name: /cmd" runs a command
 * as that player and a bare line runs it as the console, and checks the lines each sender
 * receives, the world's explosions, drops and spawns, and the "Minecraft" log. Each test starts
 * from a new plugins folder, a freshly loaded and enabled plugin, an opped alice and a bob without
 * any node. Only /adminfun is registered here, and a bare /adminfun shows the first help page.
 * Checks rely on the order of each received list, so clears, indexes and last all depend on the
 * lines sent before them.
 */
package net.elbenix.faris.adminfun;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/** 002's AdminFun, loaded from this module's plugin.yml by the stand-in server's console. */
class AdminFunTest {
	/**
	 * A new empty folder per test, so the config is written fresh on every enable.
	 */
	@TempDir
	File plugins;
	Console console;
	JavaPlugin plugin;
	Player alice;
	Player bob;
	CommandSender consoleSender;
	World world;
	/**
	 * Messages logged to "Minecraft" while the handler is attached; tests clear it to check one
	 * step on its own.
	 */
	final List<String> log = new ArrayList<String>();
	final Handler logHandler = new Handler() {
		public void publish(LogRecord record) {
			log.add(record.getMessage());
		}

		public void flush() {
		}

		public void close() {
		}
	};

	@BeforeEach
	void start() throws Exception {
		console = new Console(plugins, null);
		// Loading through this test's class loader picks up this module's plugin.yml and classes.
		plugin = console.load(getClass().getClassLoader());
		console.enable();
		console.lines("join alice", "op alice", "join bob");
		alice = console.server.getPlayer("alice");
		bob = console.server.getPlayer("bob");
		consoleSender = console.server.getConsoleSender();
		world = alice.getWorld();
		// Attached after setup, so enabling and the joins are never in the log list.
		Logger.getLogger("Minecraft").addHandler(logHandler);
	}

	@AfterEach
	void stop() {
		// The named logger is shared across tests, so the handler must come off or later tests
		// would keep filling this list too.
		Logger.getLogger("Minecraft").removeHandler(logHandler);
	}

	String last(CommandSender sender) {
		// The newest line a sender got; it throws IndexOutOfBoundsException when that sender has
		// none.
		return sender.received.get(sender.received.size() - 1);
	}

	@Test
	void startsFromItsPluginYml() {
		assertEquals("AdminFun v1.0", plugin.getDescription().getFullName());
		console.lines("alice: /adminfun");
		// The first help line names the plugin, its version and its author.
		assertEquals("AdminFun v1.0 by: ExampleDev", alice.received.get(0));
		console.lines("alice: /af");
		// /af is not a command here, so the server answers with its unknown-command line.
		assertEquals("Unknown command. Type \"/help\" for help.", last(alice));
	}

	@Test
	void configIsWrittenAndReloadedValuesRule() throws Exception {
		File file = new File(plugins, "AdminFun/customConfig.yml");
		String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		// The default file holds exactly these four keys and nothing else.
		assertEquals("console-logging: true\ngod-colour: red\ngod-bold-text: false\nspamcast-colour: dark-aqua\n", text);
		console.lines("alice: /adminfun bgod hi");
		assertTrue(log.contains("[AdminFun] Player alice issued the command: adminfun bgod"));
		// Worked: replacing red gives god-colour green and replacing false gives god-bold-text
		// true, and only then is console-logging switched to false, so the bgod below prints
		// "§a[God] §a§lhi ".
		Files.write(file.toPath(), text.replace("red", "green").replace("false", "true")
				.replace("console-logging: true", "console-logging: false").getBytes("UTF-8"));
		console.lines("alice: /adminfun config reload");
		// Cleared after the reload so the check below sees only the second bgod.
		log.clear();
		console.lines("alice: /adminfun bgod hi");
		assertEquals("§a[God] §a§lhi ", last(bob));
		assertFalse(log.toString().contains("issued the command"));
	}

	@Test
	void helpShowsEitherPage() {
		console.lines("alice: /adminfun");
		List<String> page1 = new ArrayList<String>(alice.received);
		// Page one lists eight commands, numbered from 1 at index 2 to 8 at index 9, and ends with
		// the red page number.
		assertEquals(Arrays.asList("Commands (8):", "1. adminfun disable"), page1.subList(1, 3));
		assertEquals("8. adminfun playerchat <Username> <Message>", page1.get(9));
		assertEquals(ChatColor.RED + "Page 1/2", page1.get(10));
		alice.received.clear();
		console.lines("alice: /adminfun help");
		// help with no page number gives the same lines as the bare command.
		assertEquals(page1, alice.received);
		alice.received.clear();
		console.lines("alice: /adminfun help 2");
		// Page two restarts the numbering at 1 and lists six commands, the sixth at index 7.
		assertEquals(Arrays.asList("Commands (6):", "1. adminfun xpparty <AmountOfXpBottles>"), alice.received.subList(1, 3));
		assertEquals("6. adminfun tell <Message>", alice.received.get(7));
		assertEquals(ChatColor.RED + "Page 2/2", last(alice));
	}

	@Test
	void disabledUntilTheConsoleEnables() {
		console.lines("alice: /adminfun disable", "alice: /adminfun bgod hi", "alice: /adminfun");
		// disable answers nothing; the two lines are the refusals of bgod and of the bare command.
		assertEquals(Collections.nCopies(2, ChatColor.RED + "AdminFun v1.0 is disabled!"), alice.received);
		console.lines("alice: /adminfun enable");
		assertEquals(ChatColor.RED + "Only console could use this command! Please contact the owner to enable it!", last(alice));
		// Only the bare console line may enable the plugin again.
		console.lines("adminfun enable");
		assertEquals("§c[AdminFun] §aAdminFun v1.0 is now enabled!", last(consoleSender));
		console.lines("alice: /adminfun bgod hi");
		assertEquals("§a[God] §chi ", last(alice));
	}

	@Test
	void consoleLineWithOppedAndGiving() {
		console.lines("alice: /adminfun console hello");
		assertEquals("§7§o[CONSOLE: hello]", last(bob));
		console.lines("alice: /adminfun console Opped bob");
		assertEquals("§eYou are now op!", last(bob));
		// The Opped form sends bob the op notice, yet his isOp stays false.
		assertFalse(bob.isOp());
		// Worked: amount 3 gives three diamonds in slot 0, an unreadable amount and a missing one
		// each give a single diamond, and each gift lands in a separate slot.
		console.lines("alice: /adminfun console Giving bob 264 3", "alice: /adminfun console Giving bob 264 lots",
				"alice: /adminfun console Giving bob 264");
		// Every Giving line is also echoed to everyone as a console line.
		assertEquals("§7§o[CONSOLE: Giving bob 264]", last(bob));
		console.lines("alice: /adminfun console Giving");
		// Giving with no target only echoes the line.
		assertEquals("§7§o[CONSOLE: Giving]", last(alice));
		ItemStack[] items = bob.getInventory().getContents();
		assertEquals(Material.DIAMOND, items[0].getType());
		assertEquals(3, items[0].getAmount());
		assertEquals(1, items[1].getAmount());
		assertEquals(1, items[2].getAmount());
	}

	@Test
	void playerchatForcesUnlessExemptFromAPlayer() {
		console.lines("alice: /adminfun playerchat bob hi there");
		assertEquals("<bob> hi there ", last(alice));
		console.lines("perm bob adminfun.chat.player.exempt true", "alice: /adminfun playerchat bob again");
		assertEquals(ChatColor.RED + "You cannot force this player!", last(alice));
		// The console ignores the exempt node that stopped alice.
		console.lines("adminfun playerchat bob from console");
		assertEquals("<bob> from console ", last(bob));
	}

	@Test
	void anUnknownPlayerIsNotOnline() {
		console.lines("alice: /adminfun playerchat nobody hi", "alice: /adminfun explode nobody 4", "alice: /adminfun invsee nobody");
		// playerchat, explode and invsee answer an unknown name with the same line.
		assertEquals(Collections.nCopies(3, ChatColor.RED + "User nobody is not online!"), alice.received);
	}

	@Test
	void aMissingWordGetsItsOwnMessage() {
		console.lines("alice: /adminfun console", "alice: /adminfun playerchat bob", "alice: /adminfun explode",
				"alice: /adminfun invsee", "alice: /adminfun explode bob", "alice: /adminfun tell", "alice: /adminfun xpparty");
		// Seven incomplete commands give only three lines, so four answer alice with nothing.
		assertEquals(Arrays.asList(ChatColor.RED + "Please enter a valid explode float size! Creeper = 5",
				ChatColor.RED + "Type in a message to troll!",
				ChatColor.RED + "You must enter the amount of xp orbs to spawn/You must enter a valid number of xp orbs!"), alice.received);
		console.lines("alice: /adminfun dropparty", "alice: /adminfun config");
		// dropparty and config each add the usage hint after their error, at indexes 3 to 6.
		assertEquals(Arrays.asList(ChatColor.RED + "You must enter the drop party commence time!", "/adminfun help [PageNumber]",
				ChatColor.RED + "Needs more arguements to perform this command!", "/adminfun help [PageNumber]"), alice.received.subList(3, 7));
	}

	@Test
	void explodeAtTheTargetUpToTen() {
		// bob at x 5, z 7 sets where the explosion lands.
		console.lines("move bob 5 64 7", "alice: /adminfun explode bob 4");
		assertEquals(4f, world.explosionPowers.get(0));
		assertEquals(5, world.explosions.get(0).getX());
		assertEquals(7, world.explosions.get(0).getZ());
		console.lines("alice: /adminfun explode bob 11");
		// 11 is over the limit, while 10 below is accepted, so the limit includes 10.
		assertEquals(ChatColor.RED + "You mad bro? Explosion size too big!", last(alice));
		console.lines("perm bob adminfun.explode.exempt true", "alice: /adminfun explode bob 4");
		assertEquals(ChatColor.RED + "You cannot explode this player!", last(alice));
		// The console explodes bob at size 10 despite his exempt node.
		console.lines("adminfun explode bob 10");
		assertEquals(Arrays.asList(4f, 10f), world.explosionPowers);
	}

	@Test
	void announceInBlueOrAskForWords() {
		console.lines("alice: /adminfun announce hello all");
		// Worked: green brackets, aqua label and the message in blue §9, each word followed by a
		// space.
		assertEquals("§a[§bAnnouncement§a] §9hello all ", last(bob));
		console.lines("alice: /adminfun announce");
		// Index 0 is the earlier announcement; the empty one adds an error and the usage hint.
		assertEquals(Arrays.asList(ChatColor.RED + "Please type an announcement message!", "/adminfun help [PageNumber]"),
				alice.received.subList(1, 3));
	}

	@Test
	void spamcastSparesOpsAndExemptOnlyFromPlayers() {
		console.lines("join carol", "perm carol adminfun.chat.broadcast.spamcast.exempt true", "alice: /adminfun spamcast buy now");
		Player carol = console.server.getPlayer("carol");
		String spam = "§f[§cSpam§acast§f] §3buy now ";
		assertEquals(Collections.nCopies(100, spam), bob.received);
		assertEquals(Arrays.asList("§cPlayer alice tried spamcasting you!"), alice.received);
		assertEquals(Arrays.asList("§cPlayer alice tried spamcasting you!"), carol.received);
		// From the console carol is no longer spared.
		console.lines("adminfun spamcast buy now");
		assertEquals(100, Collections.frequency(carol.received, spam));
		bob.received.clear();
		console.lines("alice: /adminfun spamcast");
		// With no message, spamcast sends 100 single-space lines to clear chat.
		assertEquals(Collections.nCopies(100, " "), bob.received);
	}

	@Test
	void tellShowsEveryoneAFakeMessage() {
		console.lines("alice: /adminfun tell hi there");
		assertEquals("§7[alice§7 -> me] §fhi there", last(bob));
		assertEquals("§7[alice§7 -> me] §fhi there", last(alice));
		console.lines("adminfun tell hi there");
		// From the console the sender shows as CONSOLE, with no colour code after it.
		assertEquals("§7[CONSOLE -> me] §fhi there", last(bob));
		// bob needs both the admin node and the tell node.
		console.lines("perm bob adminfun.admin true", "perm bob adminfun.chat.tell true", "bob: /adminfun tell psst");
		assertEquals("§7[bob§7 -> me] §fpsst", last(alice));
	}

	@Test
	void bgodBroadcastsOrAsksForWords() {
		console.lines("alice: /adminfun bgod hello all");
		assertEquals("§a[God] §chello all ", last(bob));
		// The broadcast also reaches the console sender.
		assertEquals("§a[God] §chello all ", last(consoleSender));
		console.lines("alice: /adminfun bgod");
		assertEquals(ChatColor.RED + "Do not command god without a message!", last(alice));
	}

	@Test
	void enchantIsTemporarilyDisabled() {
		console.lines("alice: /adminfun enchant");
		assertEquals(ChatColor.RED + "Sorry, This command is temporarily disabled due to errors.", last(alice));
		// Nothing is given: alice's hand stays empty.
		assertTrue(alice.getItemInHand().getType() == Material.AIR);
	}

	@Test
	void droppartyCountsDownThenDropsNearThePlayer() throws Exception {
		// tell is sent right after the drop party; its line arrives at once while the countdown is
		// still scheduled.
		console.lines("move alice 10 64 10", "alice: /adminfun dropparty 2", "alice: /adminfun tell hi");
		String hosting = "§a[AdminFun] §calice§9 is hosting a drop party in 2 seconds at location: §b10, 64, 10 in world: world";
		// The countdown runs on the scheduler: the server answers the next line at once.
		assertEquals(Arrays.asList(hosting, "§7[alice§7 -> me] §fhi"), bob.received);
		assertTrue(world.droppedItems.isEmpty());
		// 2600 ms covers the two one-second countdown ticks plus a margin for the drop.
		Thread.sleep(2600);
		assertEquals(Arrays.asList(hosting, "§7[alice§7 -> me] §fhi",
				"§a[AdminFun] §cDrop Party in 2 seconds", "§a[AdminFun] §cDrop Party in 1 seconds"), bob.received);
		int drops = world.droppedItems.size();
		// Each drop is one of the 15 listed ids, in a stack of 1, 3 or 5, at a z from 10 up to but
		// not including 18 around alice.
		assertTrue(drops >= 10 && drops <= 20, "drops: " + drops);
		List<Integer> ids = Arrays.asList(276, 264, 267, 266, 310, 312, 311, 313, 322, 314, 317, 316, 315, 278, 277);
		for (int i = 0; i < drops; i++) {
			assertTrue(ids.contains(world.droppedItems.get(i).getType().getId()));
			assertTrue(Arrays.asList(1, 3, 5).contains(world.droppedItems.get(i).getAmount()));
			assertTrue(world.droppedAt.get(i).getZ() >= 10 && world.droppedAt.get(i).getZ() < 18);
		}
		console.lines("alice: /adminfun dropparty 21");
		assertEquals(ChatColor.RED + "You cannot set the commence time to more than 20!", last(alice));
		console.lines("alice: /adminfun dropparty soon");
		// The numeric error is second to last, so one more line follows it.
		assertEquals(ChatColor.RED + "The drop party commence time should be numeric!", alice.received.get(alice.received.size() - 2));
	}

	@Test
	void xppartySpawnsBottles() {
		console.lines("alice: /adminfun xpparty 5");
		assertEquals("§a[AdminFun] §calice§9 is hosting a xp party at location: §b0, 64, 0 in world: world", last(bob));
		assertEquals(Collections.nCopies(5, EntityType.THROWN_EXP_BOTTLE), world.spawned);
		console.lines("alice: /adminfun xpparty 501");
		assertEquals(ChatColor.RED + "Too much xp orbs to spawn! You have been saved from a crash!", last(alice));
		// The refused 501 spawns nothing, so the count stays at the first party's five bottles.
		assertEquals(5, world.spawned.size());
	}

	@Test
	void invseeOpensTheTargetsInventory() {
		console.lines("alice: /adminfun invsee bob");
		assertEquals(ChatColor.GRAY + "Opening bob's inventory!", last(alice));
		// assertSame shows bob's own inventory object is open for alice.
		assertSame(bob.getInventory(), alice.getOpenInventory());
		console.lines("join carol", "perm carol adminfun.invsee.exempt true", "alice: /adminfun invsee carol");
		assertEquals(ChatColor.RED + "You cannot see player carol's inventory!", last(alice));
		// The refused invsee leaves bob's inventory open.
		assertSame(bob.getInventory(), alice.getOpenInventory());
	}

	@Test
	void refusedWithoutTheNodes() {
		// bob holds adminfun.admin but none of the command nodes, so all three are refused.
		console.lines("perm bob adminfun.admin true", "bob: /adminfun bgod hi", "bob: /adminfun invsee alice", "bob: /adminfun disable");
		assertEquals(Collections.nCopies(3, ChatColor.RED + "You do not have access to this command!"), bob.received);
		// The rejection is logged with the prefix twice, naming adminfun and only the first
		// argument.
		assertTrue(log.contains("[AdminFun] [AdminFun] Player bob was rejected to use the command: adminfun bgod"));
		console.lines("join carol", "carol: /adminfun bgod hi");
		// carol, with no node at all, gets only the usage hint.
		assertEquals(Arrays.asList("/adminfun help [PageNumber]"), console.server.getPlayer("carol").received);
	}
}
