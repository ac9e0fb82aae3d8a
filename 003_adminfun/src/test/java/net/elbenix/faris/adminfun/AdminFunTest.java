/*
 * Drives the AdminFun plugin through a scripted server console, where "name: /cmd" runs as that
 * player and a bare line as the console, and checks the received lines and the world's explosions,
 * drops and spawns. Each test gets a new plugins folder, a freshly loaded and enabled plugin, an
 * opped alice and a bob without nodes. Both /adminfun and /af reach the same commands. Unlike the
 * other tests no log handler is attached, so the logger is never checked. Checks depend on the
 * order of each received list, so indexes and last rely on which lines came before.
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

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/**
 * 003's CommandListener with 001's AdminFun and PlayerListener, loaded from this module's
 * plugin.yml by the stand-in server's console.
 */
class AdminFunTest {
	/**
	 * A new empty folder per test, so each enable writes the default config afresh.
	 */
	@TempDir
	File plugins;
	Console console;
	JavaPlugin plugin;
	Player alice;
	Player bob;
	CommandSender consoleSender;
	World world;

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
	}

	/**
	 * The newest line a sender got; it throws IndexOutOfBoundsException when that sender has none.
	 */
	String last(CommandSender sender) {
		return sender.received.get(sender.received.size() - 1);
	}

	@Test
	void startsFromItsPluginYmlUnderBothNames() {
		assertEquals("AdminFun v1.0", plugin.getDescription().getFullName());
		// Disabling under one name blocks the other, so both names share one enabled state.
		console.lines("alice: /adminfun disable", "alice: /af bgod hi");
		assertEquals(ChatColor.RED + "AdminFun v1.0 is disabled!", last(alice));
	}

	@Test
	void languageFromTheReloadedConfig() throws Exception {
		File file = new File(plugins, "AdminFun/customConfig.yml");
		String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		assertTrue(text.startsWith("# AdminFun's main configuration\n"));
		// Each row holds a config value, then the bgod prefix and the announcement label expected
		// in that language.
		String[][] words = { { "german", "Gott", "Ank\u00fcndigung" }, { "french", "Dieu", "Annonce" },
				{ "spanish", "Dios", "Anuncio" } };
		for (String[] language : words) {
			// Each rewrite starts from the default text, so only the language line changes and the
			// other defaults stay in place.
			Files.write(file.toPath(), text.replace("language: english", "language: " + language[0]).getBytes("UTF-8"));
			console.lines("alice: /adminfun config reload", "alice: /af bgod hi", "alice: /af announce hi");
			// bgod's line is second to last because the announcement arrives after it.
			assertEquals("§a[" + language[1] + "] §chi ", bob.received.get(bob.received.size() - 2));
			assertEquals("§a[§b" + language[2] + "§a] §9hi ", last(bob));
		}
	}

	@Test
	void helpShowsEitherPage() {
		console.lines("alice: /adminfun");
		List<String> page1 = new ArrayList<String>(alice.received);
		// The bare command opens with the header, then eight numbered commands and the red page
		// number at index 10.
		assertEquals(Arrays.asList("AdminFun v1.0 by: ExampleDev", "Commands (8):", "1. adminfun disable"), page1.subList(0, 3));
		assertEquals(ChatColor.RED + "Page 1/2", page1.get(10));
		alice.received.clear();
		console.lines("alice: /adminfun help");
		// help with no page number gives the same lines as the bare command.
		assertEquals(page1, alice.received);
		alice.received.clear();
		console.lines("alice: /adminfun help 2");
		// Page two restarts the numbering at 1 and lists six commands.
		assertEquals(Arrays.asList("Commands (6):", "1. adminfun xpparty <AmountOfXpBottles>"), alice.received.subList(1, 3));
		assertEquals(ChatColor.RED + "Page 2/2", last(alice));
	}

	@Test
	void disabledUntilTheConsoleEnables() {
		console.lines("alice: /adminfun disable", "alice: /adminfun bgod hi", "alice: /adminfun");
		// disable answers nothing; the two lines are the refusals that follow it.
		assertEquals(Collections.nCopies(2, ChatColor.RED + "AdminFun v1.0 is disabled!"), alice.received);
		console.lines("alice: /adminfun enable");
		assertEquals(ChatColor.RED + "Only console could use this command! Please contact the owner to enable it!", last(alice));
		console.lines("adminfun enable", "alice: /adminfun bgod hi");
		// The enable notice is the console's first line, so nothing sent while disabled reached
		// the console.
		assertEquals("§c[AdminFun] §aAdminFun v1.0 is now enabled!", consoleSender.received.get(0));
		assertEquals("§a[God] §chi ", last(alice));
	}

	@Test
	void consoleLineWithOppedAndGiving() {
		console.lines("alice: /adminfun console hello");
		assertEquals("§7§o[CONSOLE: hello]", last(bob));
		console.lines("alice: /adminfun console Opped bob", "alice: /adminfun console Opped bob now");
		// Only the exact Opped form with one name sends the op notice; with an extra word bob gets
		// just the echoed line.
		assertEquals(Arrays.asList("§7§o[CONSOLE: Opped bob]", "§eYou are now op!", "§7§o[CONSOLE: Opped bob now]"),
				bob.received.subList(1, 4));
		// Worked: amount 3 gives three diamonds in slot 0, a missing amount gives one in slot 1,
		// and Giving alone only echoes.
		console.lines("alice: /adminfun console Giving bob 264 3", "alice: /adminfun console Giving bob 264",
				"alice: /adminfun console Giving");
		assertEquals("§7§o[CONSOLE: Giving]", last(alice));
		ItemStack[] items = bob.getInventory().getContents();
		assertEquals(Material.DIAMOND, items[0].getType());
		assertEquals(3, items[0].getAmount());
		assertEquals(1, items[1].getAmount());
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
		console.lines("alice: /adminfun playerchat nobody hi", "alice: /adminfun explode nobody 4", "alice: /af invsee nobody");
		// The same not-online line holds under both command names.
		assertEquals(Collections.nCopies(3, ChatColor.RED + "User nobody is not online!"), alice.received);
	}

	@Test
	void aMissingWordGetsItsOwnMessage() {
		console.lines("alice: /adminfun console", "alice: /adminfun playerchat bob", "alice: /adminfun explode",
				"alice: /adminfun invsee", "alice: /adminfun explode bob", "alice: /adminfun tell", "alice: /adminfun xpparty");
		// Seven incomplete commands give three lines, so four of them answer alice with nothing.
		assertEquals(Arrays.asList(ChatColor.RED + "Please enter a valid explode float size! Creeper = 5",
				ChatColor.RED + "Type in a message to troll!",
				ChatColor.RED + "You must enter the amount of xp orbs to spawn/You must enter a valid number of xp orbs!"), alice.received);
		console.lines("alice: /adminfun dropparty", "alice: /adminfun config");
		// dropparty and config each add the usage hint after their error.
		assertEquals(Arrays.asList(ChatColor.RED + "You must enter the drop party commence time!", "/adminfun help [PageNumber]",
				ChatColor.RED + "Needs more arguements to perform this command!", "/adminfun help [PageNumber]"), alice.received.subList(3, 7));
	}

	@Test
	void explodeAtTheTargetUpToTen() {
		console.lines("move bob 5 64 7", "alice: /adminfun explode bob 4");
		assertEquals(4f, world.explosionPowers.get(0));
		assertEquals(5, world.explosions.get(0).getX());
		console.lines("alice: /adminfun explode bob 11");
		// 11 is over the limit, while the console's 10 below goes through, so 10 is allowed.
		assertEquals(ChatColor.RED + "You mad bro? Explosion size too big!", last(alice));
		console.lines("perm bob adminfun.explode.exempt true", "alice: /adminfun explode bob 4");
		assertEquals(ChatColor.RED + "You cannot explode this player!", last(alice));
		// The console explodes bob despite his exempt node.
		console.lines("adminfun explode bob 10");
		assertEquals(Arrays.asList(4f, 10f), world.explosionPowers);
	}

	@Test
	void announceTranslatesTheFirstColourCode() {
		console.lines("alice: /adminfun announce &chello", "alice: /adminfun announce &9light &1deep",
				"alice: /adminfun announce &9light");
		// The expected lines pin the exact output for each message, including which & codes come
		// out translated.
		assertEquals(Arrays.asList("§a[§bAnnouncement§a] §9§chello ", "§a[§bAnnouncement§a] §9&9light §1deep ",
				"§a[§bAnnouncement§a] §9§9light "), bob.received);
		console.lines("alice: /adminfun announce");
		// The error is second to last, so the usage hint follows it.
		assertEquals(ChatColor.RED + "Please type an announcement message!", alice.received.get(alice.received.size() - 2));
	}

	@Test
	void spamcastSparesOpsAndExemptOnlyFromPlayers() {
		console.lines("join carol", "perm carol adminfun.chat.broadcast.spamcast.exempt true", "alice: /adminfun spamcast buy now");
		Player carol = console.server.getPlayer("carol");
		String spam = "§f[§cSpam§acast§f] §3buy now ";
		assertEquals(Collections.nCopies(100, spam), bob.received);
		assertEquals(Arrays.asList("§cPlayer alice tried spamcasting you!"), alice.received);
		assertEquals(Arrays.asList("§cPlayer alice tried spamcasting you!"), carol.received);
		console.lines("adminfun spamcast buy now");
		assertEquals(100, Collections.frequency(carol.received, spam));
		bob.received.clear();
		console.lines("alice: /adminfun spamcast");
		// With no message, spamcast sends 100 single-space lines.
		assertEquals(Collections.nCopies(100, " "), bob.received);
	}

	@Test
	void tellShowsEveryoneAFakeMessage() {
		console.lines("alice: /adminfun tell hi there");
		assertEquals("§7[alice§7 -> me] §fhi there", last(bob));
		console.lines("adminfun tell hi there");
		// From the console the sender shows as CONSOLE.
		assertEquals("§7[CONSOLE -> me] §fhi there", last(bob));
		// bob needs both nodes, and /af works for him as well.
		console.lines("perm bob adminfun.admin true", "perm bob adminfun.chat.tell true", "bob: /af tell psst");
		assertEquals("§7[bob§7 -> me] §fpsst", last(alice));
	}

	@Test
	void bgodBroadcastsOrAsksForWords() {
		console.lines("alice: /adminfun bgod hello all");
		assertEquals("§a[God] §chello all ", last(bob));
		console.lines("alice: /adminfun bgod");
		assertEquals(ChatColor.RED + "Do not command god without a message!", last(alice));
	}

	@Test
	void enchantIsTemporarilyDisabled() {
		console.lines("alice: /adminfun enchant");
		assertEquals(ChatColor.RED + "Sorry, This command is temporarily disabled due to errors.", last(alice));
		// Nothing is given, so alice's hand stays empty.
		assertTrue(alice.getItemInHand().getType() == Material.AIR);
	}

	@Test
	void droppartyCountsDownThenDropsNearThePlayer() throws Exception {
		// tell arrives at once while the drop-party countdown is still scheduled.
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
		assertTrue(drops >= 10 && drops <= 20, "drops: " + drops);
		for (int i = 0; i < drops; i++) {
			// Every drop lands at a height from 64 up to but not including 68, just above alice at
			// y 64.
			assertTrue(world.droppedAt.get(i).getY() >= 64 && world.droppedAt.get(i).getY() < 68);
		}
		console.lines("alice: /adminfun dropparty 21");
		assertEquals(ChatColor.RED + "You cannot set the commence time to more than 20!", last(alice));
		console.lines("alice: /adminfun dropparty soon");
		assertEquals(ChatColor.RED + "The drop party commence time should be numeric!", alice.received.get(alice.received.size() - 2));
	}

	@Test
	void droppartyDrawsEveryItemAlike() throws Exception {
		for (int i = 0; i < 200; i++) {
			// Commence time 0 still goes through the scheduler, so the drops land after this loop.
			console.lines("alice: /adminfun dropparty 0");
		}
		// 500 ms lets the scheduled drops of all 200 parties run.
		Thread.sleep(500);
		int lastItem = 0;
		for (ItemStack item : world.droppedItems) {
			// Counts diamond spades only, by material.
			lastItem += item.getType() == Material.DIAMOND_SPADE ? 1 : 0;
		}
		// One of 15 entries: about 6.7% of the drops, not the 12.5% of a doubled last entry.
		assertTrue(lastItem < world.droppedItems.size() * 0.095, lastItem + " of " + world.droppedItems.size());
	}

	@Test
	void xppartySpawnsBottles() {
		console.lines("alice: /adminfun xpparty 5");
		assertEquals("§a[AdminFun] §calice§9 is hosting a xp party at location: §b0, 64, 0 in world: world", last(bob));
		assertEquals(Collections.nCopies(5, EntityType.THROWN_EXP_BOTTLE), world.spawned);
		console.lines("alice: /adminfun xpparty 501");
		// 501 is over the limit and is refused.
		assertEquals(ChatColor.RED + "Too much xp orbs to spawn! You have been saved from a crash!", last(alice));
	}

	@Test
	void invseeOpensTheTargetsInventory() {
		console.lines("alice: /adminfun invsee bob");
		assertEquals(ChatColor.GRAY + "Opening bob's inventory!", last(alice));
		assertSame(bob.getInventory(), alice.getOpenInventory());
		console.lines("join carol", "perm carol adminfun.invsee.exempt true", "alice: /adminfun invsee carol");
		// The exempt node stops alice from opening carol's inventory.
		assertEquals(ChatColor.RED + "You cannot see player carol's inventory!", last(alice));
	}

	@Test
	void refusedWithoutTheNodes() {
		console.lines("perm bob adminfun.admin true", "bob: /adminfun bgod hi", "bob: /adminfun xpparty 3", "bob: /af disable");
		assertEquals(Collections.nCopies(3, ChatColor.RED + "You do not have access to this command!"), bob.received);
		// The refused xpparty spawns no bottles.
		assertTrue(world.spawned.isEmpty());
		console.lines("join carol", "carol: /af bgod hi");
		// carol holds no node at all and gets only the usage hint, which names /af.
		assertEquals(Arrays.asList("/af help [PageNumber]"), console.server.getPlayer("carol").received);
	}

	@Test
	void signShowsThePluginDetails() {
		console.lines("sign alice [AdminFun]");
		// A sign reading [AdminFun] sends alice four detail lines, the first with the name and
		// version.
		assertEquals(4, alice.received.size());
		assertEquals("§cAdminFun §8v1.0", alice.received.get(0));
		// The details go only to alice, not to bob.
		assertFalse(bob.received.contains("§cAdminFun §8v1.0"));
	}
}
