/*
 * Drives the AdminFun plugin through a scripted server console and checks what each player, the
 * console sender, the world and the "Minecraft" logger receive. Before each test the plugin is
 * loaded and enabled, alice joins and is opped, and bob joins with no permission node. Console
 * lines of the form "name: /cmd" run a command as that player, and a bare line runs it as the
 * console. Assertions read each sender's received list in order, so any check that uses last, an
 * index or a cleared list depends on exactly which lines came before it.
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
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/** 001's AdminFun, loaded from this module's plugin.yml by the stand-in server's console. */
class AdminFunTest {
	/**
	 * JUnit gives each test a new empty folder here, so the config file written on enable never
	 * carries over from an earlier test.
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
	 * Message text of every record that reaches the shared "Minecraft" logger while the handler is
	 * attached; tests clear it before a step whose logging they want to check on its own.
	 */
	final List<String> log = new ArrayList<String>();
	/**
	 * Keeps only getMessage, with no level or logger name, so the expected strings below must hold
	 * the plugin's own prefixes.
	 */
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
		// The plugin is loaded through this test's class loader, so its plugin.yml and classes
		// come from this module's test classpath.
		plugin = console.load(getClass().getClassLoader());
		console.enable();
		// alice is the op who issues most commands; bob has no node at first, and several tests
		// grant him single nodes with perm lines to reach the exempt and refusal branches.
		console.lines("join alice", "op alice", "join bob");
		alice = console.server.getPlayer("alice");
		bob = console.server.getPlayer("bob");
		consoleSender = console.server.getConsoleSender();
		world = alice.getWorld();
		// Attached only after enabling and the joins, so setup messages never reach the log list.
		Logger.getLogger("Minecraft").addHandler(logHandler);
	}

	@AfterEach
	void stop() {
		// Logger.getLogger returns one shared logger per name, so without removal every earlier
		// test's handler would keep collecting records into its own list.
		Logger.getLogger("Minecraft").removeHandler(logHandler);
	}

	/**
	 * Returns the newest line a sender received; it throws IndexOutOfBoundsException when that
	 * sender has received nothing yet.
	 */
	String last(CommandSender sender) {
		return sender.received.get(sender.received.size() - 1);
	}

	@Test
	void startsFromItsPluginYmlUnderBothNames() {
		assertEquals("AdminFun v1.0", plugin.getDescription().getFullName());
		console.lines("alice: /adminfun", "alice: /af");
		// Each command name yields 11 lines, and the two equal halves show that /af reaches the
		// same help page as /adminfun.
		assertEquals(22, alice.received.size());
		assertEquals(alice.received.subList(0, 11), alice.received.subList(11, 22));
	}

	@Test
	void configIsWrittenAndReloadedValuesRule() throws Exception {
		File file = new File(plugins, "AdminFun/customConfig.yml");
		String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		// The config is written on enable with a header comment and defaults; each key is then
		// checked as it stands in the file, the drop-party item list included.
		assertTrue(text.startsWith("# AdminFun's main configuration\n"));
		for (String key : Arrays.asList("console-logging: true", "god-colour: red", "god-bold-text: false",
				"spamcast-colour: dark-aqua", "language: english", "max-explosion-size: 10", "dropparty-items:\n- 276")) {
			assertTrue(text.contains(key), key);
		}
		// All five edits go into one rewrite of the file; the plugin sees none of them until the
		// reload command below.
		Files.write(file.toPath(), text.replace("god-colour: red", "god-colour: green")
				.replace("god-bold-text: false", "god-bold-text: true").replace("language: english", "language: german")
				.replace("max-explosion-size: 10", "max-explosion-size: 3")
				.replace("console-logging: true", "console-logging: false").getBytes("UTF-8"));

		console.lines("alice: /af config reload");
		assertEquals(ChatColor.DARK_RED + "AdminFun config reloaded!", last(alice));
		// Logging is still on for the reload itself, and the logged text names the full command
		// adminfun and only its first argument, though alice typed /af config reload.
		assertTrue(log.contains("[AdminFun] Player alice issued the command: adminfun config"));

		// Cleared so the next check sees only what the commands after the reload log.
		log.clear();
		console.lines("alice: /af bgod hi", "alice: /af explode bob 4");
		// Worked from the edited file: german turns the prefix into Gott, god-colour green gives
		// §a before the message and god-bold-text true adds §l, so "hi" becomes "§a[Gott] §a§lhi
		// ".
		assertEquals("§a[Gott] §a§lhi ", bob.received.get(0));
		// With max-explosion-size lowered to 3, a size of 4 is refused although the default of 10
		// allows it.
		assertEquals(ChatColor.RED + "Explosion size too big!", last(alice));
		// console-logging false stops both the bgod and the explode command from being logged.
		assertFalse(log.toString().contains("issued the command"));
	}

	@Test
	void helpShowsEitherPage() {
		// A fresh Theme holds the default colours, so the expected header and entry lines are
		// built from those values.
		Theme theme = new Theme();
		console.lines("alice: /af help");
		assertEquals(theme.title + "--- AdminFun " + theme.version + "Version 1.0" + theme.author + " By: ExampleDev "
				+ theme.title + "---", alice.received.get(0));
		assertEquals(theme.commands + "Commands: ", alice.received.get(1));
		assertEquals(theme.commands + " /adminfun disable " + ChatColor.GOLD + " | " + theme.description
				+ " Disable the plugin! ", alice.received.get(2));
		// Index 10 is the last of eleven lines: header, Commands line, eight command entries, then
		// the page number.
		assertEquals("§6Page Number: §21/2", alice.received.get(10));
		alice.received.clear();
		console.lines("alice: /af help 2");
		// Page two also has eleven lines, with fakequit as the last command entry at index 9.
		assertEquals(11, alice.received.size());
		assertTrue(alice.received.get(9).startsWith(theme.commands + " /adminfun fakequit"));
		assertEquals("§6Page Number: §22/2", alice.received.get(10));
	}

	@Test
	void disabledUntilTheConsoleEnables() {
		// disable answers alice with nothing; the two lines are the refusals of the bgod and the
		// bare /af that follow it.
		console.lines("alice: /af disable", "alice: /af bgod hi", "alice: /af");
		assertEquals(Collections.nCopies(2, ChatColor.RED + "AdminFun v1.0 is disabled!"), alice.received);
		console.lines("alice: /af enable");
		assertEquals(ChatColor.RED + "Only console can use this command! Please contact the owner to enable it!", last(alice));
		// A bare line runs as the console sender, which may enable the plugin and is told so.
		console.lines("af enable");
		assertEquals("§c[AdminFun] §aAdminFun v1.0 is now enabled!", last(consoleSender));
		console.lines("alice: /af bgod hi");
		// Once enabled, bgod reaches its own sender too, in the default red §c.
		assertEquals("§a[God] §chi ", last(alice));
	}

	@Test
	void bgodBroadcastsWithCodesTranslated() {
		// Worked: &c, &l, &o and &r become §c, §l, §o and §r, the prefix adds its own §c before
		// the first word, and every word is followed by one space, so the line ends in a space.
		console.lines("alice: /af bgod &chello &lall &oslanted &rplain");
		// The broadcast reaches every online player and the console sender alike.
		for (CommandSender receiver : Arrays.asList(alice, bob, consoleSender)) {
			assertEquals("§a[God] §c§chello §lall §oslanted §rplain ", last(receiver));
		}
	}

	@Test
	void aMissingWordGetsItsOwnMessage() {
		// Eight incomplete commands give only five lines, so several of them answer alice with
		// nothing; the last two lines both come from config, which adds the usage hint after its
		// error.
		console.lines("alice: /af console", "alice: /af playerchat bob", "alice: /af explode", "alice: /af invsee",
				"alice: /af bgod", "alice: /af tell", "alice: /af explode bob", "alice: /af config");
		assertEquals(Arrays.asList(ChatColor.RED + "Do not command god without a message!",
				ChatColor.RED + "Type in a message to troll!",
				ChatColor.RED + "Please enter a valid explode float size! Creeper = 5",
				ChatColor.RED + "Needs more arguements to perform this command!", "/af help [PageNumber]"), alice.received);
	}

	@Test
	void consoleLineAndOppedNotice() {
		console.lines("alice: /af console hello world");
		assertEquals("§7§o[CONSOLE: hello world]", last(bob));
		// Index 0 is the first console line; bob then gets the echoed line and an op notice, yet
		// isOp stays false.
		console.lines("alice: /af console Opped bob");
		assertEquals(Arrays.asList("§7§o[CONSOLE: Opped bob]", "§eYou are now op!"), bob.received.subList(1, 3));
		assertFalse(bob.isOp());
	}

	@Test
	void fakeopTellsTheTargetOnly() {
		// Only the named player gets the notice; an unknown name is answered to alice, and a
		// missing name gets an error and a usage line.
		console.lines("alice: /af fakeop bob", "alice: /af fakeop carol", "alice: /af fakeop");
		assertEquals(Arrays.asList("§eYou are now op!"), bob.received);
		assertFalse(bob.isOp());
		assertEquals(Arrays.asList("§4carol§c is not online or does not exist!", "§cToo many/less arguements!",
				"§fUsage: /adminfun fakeop <Username>"), alice.received);
	}

	@Test
	void playerchatForcesUnlessExemptFromAPlayer() {
		console.lines("alice: /af playerchat bob hi there");
		assertEquals("<bob> hi there ", last(alice));
		assertEquals("<bob> hi there ", last(consoleSender));
		// The exempt node stops a player, but the bare console line after it still forces bob to
		// chat.
		console.lines("perm bob adminfun.chat.player.exempt true", "alice: /af playerchat bob again");
		assertEquals(ChatColor.RED + "You cannot force this player!", last(alice));
		console.lines("af playerchat bob from console");
		assertEquals("<bob> from console ", last(bob));
	}

	@Test
	void explodeAtTheTargetWithinTheLimits() {
		// bob is moved to x 5, z 7 so the explosion's position can be told apart from the spawn
		// point.
		console.lines("move bob 5 64 7", "alice: /af explode bob 4");
		assertEquals(1, world.explosions.size());
		assertEquals(4f, world.explosionPowers.get(0));
		assertEquals(5, world.explosions.get(0).getX());
		assertEquals(7, world.explosions.get(0).getZ());
		console.lines("alice: /af explode bob 11");
		assertEquals(ChatColor.RED + "Explosion size too big!", last(alice));
		// A fractional size is answered with the same prompt as a missing one.
		console.lines("alice: /af explode bob 2.5");
		assertEquals(ChatColor.RED + "Please enter a valid explode float size! Creeper = 5", last(alice));
		// The exempt node stops alice, while the console's later explode still goes through and
		// adds a second explosion.
		console.lines("perm bob adminfun.explode.exempt true", "alice: /af explode bob 4");
		assertEquals(ChatColor.RED + "You cannot explode this player!", last(alice));
		console.lines("af explode bob 4");
		assertEquals(2, world.explosions.size());
	}

	@Test
	void announceInGreenWithCodes() {
		// Worked: the green §a prefix is followed by the translated §c of the first word, then
		// "hello all ".
		console.lines("alice: /af announce &chello all");
		assertEquals("§a§chello all ", last(bob));
	}

	@Test
	void spamcastSparesOpsAndExemptOnlyFromPlayers() {
		console.lines("join carol", "perm carol adminfun.chat.broadcast.spamcast.exempt true", "alice: /af spamcast buy &cnow");
		Player carol = console.server.getPlayer("carol");
		String spam = "§6[§cSpam§acast§6] §3buy §cnow ";
		assertEquals(Collections.nCopies(100, spam), bob.received);
		assertEquals(Arrays.asList("§cPlayer alice tried spamcasting you!"), alice.received);
		assertEquals(Arrays.asList("§cPlayer alice tried spamcasting you!"), carol.received);
		// From the console neither the op nor the exempt node spares anyone.
		console.lines("af spamcast buy &cnow");
		assertEquals(100, Collections.frequency(carol.received, spam));
		assertEquals(100, Collections.frequency(alice.received, spam));
		bob.received.clear();
		// With no message spamcast clears chat instead: 121 single-space lines, then a notice
		// naming who cleared it.
		console.lines("alice: /af spamcast");
		assertEquals(121, Collections.frequency(bob.received, " "));
		assertEquals("§6Player §calice§6 cleared the chat!", last(bob));
	}

	@Test
	void tellShowsEveryoneAFakeMessage() {
		// Every online player, the sender included, sees the fake private message addressed to
		// "me".
		console.lines("alice: /af tell hi there");
		assertEquals("§6[alice§6 -> me] §fhi there", last(bob));
		assertEquals("§6[alice§6 -> me] §fhi there", last(alice));
		console.lines("af tell hi there");
		assertEquals("§6[Console§6 -> me] §fhi there", last(bob));
		// bob needs both the admin node and the tell node before his tell is accepted.
		console.lines("perm bob adminfun.admin true", "perm bob adminfun.chat.tell true", "bob: /af tell psst");
		assertEquals("§6[bob§6 -> me] §fpsst", last(alice));
	}

	@Test
	void fakequitBroadcastsTheLeaving() {
		console.lines("alice: /af fakequit");
		assertEquals("§ealice left the game", last(bob));
		// Only the leave message is broadcast; alice stays online.
		assertTrue(alice.isOnline());
	}

	@Test
	void enchantGivesTheEnchantedKit() {
		console.lines("alice: /af enchant");
		assertEquals("§a[God]§c Like the enchantments?", last(alice));
		ItemStack[] items = alice.getInventory().getContents();
		// The kit fills the first ten slots in this order.
		List<Material> expected = Arrays.asList(Material.DIAMOND_SWORD, Material.DIAMOND_PICKAXE, Material.DIAMOND_SPADE,
				Material.DIAMOND_AXE, Material.DIAMOND_HELMET, Material.DIAMOND_CHESTPLATE, Material.DIAMOND_LEGGINGS,
				Material.DIAMOND_BOOTS, Material.BOW, Material.ARROW);
		for (int i = 0; i < expected.size(); i++) {
			assertEquals(expected.get(i), items[i].getType());
		}
		// The sword carries seven enchantments; the checked ones sit at level 5 on sword, pickaxe,
		// boots and bow, and the arrows carry none.
		assertEquals(7, items[0].getEnchantments().size());
		assertEquals(5, items[0].getEnchantments().get(Enchantment.DAMAGE_ALL));
		assertEquals(5, items[1].getEnchantments().get(Enchantment.DIG_SPEED));
		assertEquals(5, items[7].getEnchantments().get(Enchantment.THORNS));
		assertEquals(5, items[8].getEnchantments().get(Enchantment.ARROW_INFINITE));
		assertTrue(items[9].getEnchantments().isEmpty());
	}

	@Test
	void droppartyCountsDownThenDropsNearThePlayer() throws Exception {
		// fakequit is sent right after the drop party so its broadcast shows where the countdown
		// is still running.
		console.lines("move alice 10 64 10", "alice: /af dropparty 2", "alice: /af fakequit");
		String hosting = "§a[AdminFun] §calice§9 is hosting a drop party in 2 seconds at location: §b10, 64, 10 in world: world";
		// The countdown runs on the scheduler: the server answers the next line at once.
		assertEquals(Arrays.asList(hosting, "§ealice left the game"), bob.received);
		assertTrue(world.droppedItems.isEmpty());
		// 2600 ms covers the two one-second countdown ticks plus a margin for the drop itself.
		Thread.sleep(2600);
		assertEquals(Arrays.asList(hosting, "§ealice left the game",
				"§a[AdminFun] §cDrop Party in 2 seconds", "§a[AdminFun] §cDrop Party in 1 seconds"), bob.received);
		int drops = world.droppedItems.size();
		// Each party drops 10 to 20 items, each one of the 15 listed ids, at an x from 10 up to
		// but not including 18, next to alice at x 10.
		assertTrue(drops >= 10 && drops <= 20, "drops: " + drops);
		List<Integer> ids = Arrays.asList(276, 264, 267, 266, 310, 312, 311, 313, 322, 314, 317, 316, 315, 278, 277);
		for (int i = 0; i < drops; i++) {
			assertTrue(ids.contains(world.droppedItems.get(i).getType().getId()));
			assertTrue(world.droppedAt.get(i).getX() >= 10 && world.droppedAt.get(i).getX() < 18);
		}
		// silent suppresses every broadcast: bob stays at four lines while at least ten more items
		// drop after the one-second wait.
		console.lines("alice: /af dropparty 1 silent");
		Thread.sleep(1600);
		assertEquals(4, bob.received.size());
		assertTrue(world.droppedItems.size() >= drops + 10);
		console.lines("alice: /af dropparty 21");
		assertEquals(ChatColor.RED + "You cannot set the commence time to more than 20!", last(alice));
		console.lines("alice: /af dropparty soon");
		// The numeric error is second to last, so one more line follows it.
		assertEquals(ChatColor.RED + "The drop party commence time should be numeric!", alice.received.get(alice.received.size() - 2));
	}

	@Test
	void xppartySpawnsBottles() {
		console.lines("alice: /af xpparty 5");
		// alice never moved, so the broadcast shows the spawn point 0, 64, 0.
		assertEquals("§a[AdminFun] §calice§9 is hosting a xp party at location: §b0, 64, 0 in world: world", last(bob));
		assertEquals(Collections.nCopies(5, EntityType.THROWN_EXP_BOTTLE), world.spawned);
		// The silent party spawns five more bottles with no broadcast to bob.
		console.lines("alice: /af xpparty 5 silent");
		assertEquals(1, bob.received.size());
		assertEquals(10, world.spawned.size());
		console.lines("alice: /af xpparty 501");
		assertEquals(ChatColor.RED + "Too much xp orbs to spawn! You have been saved from a crash!", last(alice));
	}

	@Test
	void invseeOpensTheTargetsInventory() {
		console.lines("alice: /af invsee bob");
		assertEquals(ChatColor.GRAY + "Opening bob's inventory!", last(alice));
		// assertSame shows alice has bob's own inventory object open, not a copy.
		assertSame(bob.getInventory(), alice.getOpenInventory());
		console.lines("alice: /af invsee carol");
		assertEquals(ChatColor.RED + "User carol is not online!", last(alice));
		// The node spares only bob: carol, now online, can be opened, and the refused bob leaves
		// carol's inventory open.
		console.lines("perm bob adminfun.invsee.exempt true", "join carol", "alice: /af invsee carol", "alice: /af invsee bob");
		assertEquals(ChatColor.RED + "You cannot see player bob's inventory!", last(alice));
		assertSame(console.server.getPlayer("carol").getInventory(), alice.getOpenInventory());
	}

	@Test
	void signShowsThePluginDetails() {
		// The lower-case tag still produces the four detail lines.
		console.lines("sign alice [adminfun]");
		assertEquals(Arrays.asList("§cAdminFun §8v1.0", "§cAuthor: §8ExampleDevOne and ExampleDevTwo",
				"§cPlugin: §8http://plugins.example/adminfun",
				"§cDescription: §8Let your admins have fun with these amazing all-in-one commands!"), alice.received);
		console.lines("sign bob Shop");
		assertTrue(bob.received.isEmpty());
		// A right click on a wall sign whose text is [AdminFun] sends bob the same four lines.
		console.server.getPluginManager().callEvent(new PlayerInteractEvent(bob, Action.RIGHT_CLICK_BLOCK,
				new Block(Material.WALL_SIGN, new Sign("[AdminFun]"))));
		assertEquals(alice.received, bob.received);
	}

	@Test
	void refusedWithoutTheNodes() {
		// bob holds adminfun.admin but none of the command nodes, so all three commands are
		// refused alike.
		console.lines("perm bob adminfun.admin true", "bob: /af bgod hi", "bob: /af fakequit", "bob: /af disable");
		assertEquals(Collections.nCopies(3, ChatColor.RED + "You do not have access to this command!"), bob.received);
		// The rejection is logged with the plugin prefix twice, naming adminfun and only the first
		// argument.
		assertTrue(log.contains("[AdminFun] [AdminFun] Player bob was rejected to use the command: adminfun bgod"));
		// carol holds no node at all and gets only the usage hint.
		console.lines("join carol", "carol: /af bgod hi");
		assertEquals(Arrays.asList("/af help [PageNumber]"), console.server.getPlayer("carol").received);
	}
}
