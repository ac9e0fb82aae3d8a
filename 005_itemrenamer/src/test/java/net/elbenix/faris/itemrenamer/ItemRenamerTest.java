/*
 * Checks the ItemRenamer plug-in through console lines: the help text of /anvil, renaming the held
 * item with & colour codes, and /giveitem handing a named item to another player. Each test starts
 * a fresh server with alice as operator and bob as a plain player. The assertions read display
 * names, inventory slots and the messages each sender received.
 */
package net.elbenix.faris.itemrenamer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/** 005's ItemRenamer, loaded from this module's plugin.yml by the stand-in server's console. */
class ItemRenamerTest {
	@TempDir
	File plugins;
	Console console;
	Player alice;
	Player bob;

	@BeforeEach
	void start() throws Exception {
		console = new Console(plugins, null);
		console.load(getClass().getClassLoader());
		console.enable();
		// Bob is not an operator, so his rights come only from perm lines inside the tests.
		console.lines("join alice", "op alice", "join bob");
		alice = console.server.getPlayer("alice");
		bob = console.server.getPlayer("bob");
	}

	String last(CommandSender sender) {
		return sender.received.get(sender.received.size() - 1);
	}

	@Test
	void startsFromItsPluginYml() {
		// With no arguments the command answers with three lines of help.
		console.lines("alice: /anvil");
		assertEquals(Arrays.asList("§6ItemRenamer v1.0 by §c§lExampleDev", "§6Description: §4Rename items without using an "
				+ "anvil! This plugin supports essentials colour codes and colour formats.", "§6Usage§f:§4 /anvil <name>"),
				alice.received);
	}

	@Test
	void anvilNamesTheHeldItem() {
		// hold takes a name or an id; 276 is DIAMOND_SWORD's id. alice's & codes become § codes,
		// while bob, given only itemrenamer.rename, gets the same text with the codes removed.
		console.lines("hold alice diamond_sword", "alice: /anvil &cFire &lSword");
		assertEquals("§cFire §lSword", alice.getItemInHand().getItemMeta().getDisplayName());
		console.lines("perm bob itemrenamer.rename true", "hold bob 276", "bob: /rename &cFire &lSword");
		assertEquals("Fire Sword", bob.getItemInHand().getItemMeta().getDisplayName());

		// There are three refusals. carol holds nothing, the bare anvil line comes from the
		// console, and dave holds a sword but lacks permission, so its display name stays null.
		console.lines("join carol", "perm carol itemrenamer.rename true", "carol: /anvil Name", "anvil Name", "join dave",
				"hold dave 276", "dave: /anvil Name");
		assertEquals("§4You need to have an item in your hand to use this command!",
				last(console.server.getPlayer("carol")));
		assertEquals("§cYou must be a player to use this command.", last(console.server.getConsoleSender()));
		Player dave = console.server.getPlayer("dave");
		assertEquals("§4You do not have access to this command.", last(dave));
		assertNull(dave.getItemInHand().getItemMeta().getDisplayName());
	}

	@Test
	void giverenameditemDeliversANamedItem() {
		// The arguments are player, id, amount and then the rest of the line as the name, so Blade
		// of Night keeps its spaces; the item lands in bob's first slot.
		console.lines("alice: /giveitem bob 276 1 &bBlade of Night");
		ItemStack given = bob.getInventory().getContents()[0];
		assertEquals(Material.DIAMOND_SWORD, given.getType());
		assertEquals(1, given.getAmount());
		assertEquals("§bBlade of Night", given.getItemMeta().getDisplayName());

		// Each line breaks one rule in turn. They are an id that is not a number, an id below 1,
		// an id with no Material, amount 0, amount 65 (so 1 to 64 pass), an offline player, and a
		// missing name under the longer command name.
		console.lines("alice: /giveitem bob x 1 a", "alice: /giveitem bob 0 1 a", "alice: /giveitem bob 9999 1 a",
				"alice: /giveitem bob 276 0 a", "alice: /giveitem bob 276 65 a", "alice: /giveitem carol 276 1 a",
				"alice: /giverenameditem bob 276 1");
		assertEquals(Arrays.asList("§4Invalid item ID: x", "§4Item ID cannot be below 1!", "§4Unknown Item ID!",
				"§4You must set the amount above 0!", "§4You must set the amount below 65!",
				"§4This player is offline or does not exist.", "§4Invalid usage! §c/giveitem <player> <itemid> <amount> <name>"),
				alice.received);
		// None of the refused lines gave bob anything, so his second slot stays empty.
		assertEquals(null, bob.getInventory().getContents()[1]);
	}
}
