/*
 * Checks the ItemRenamer plug-in, whose display names come out in italics, together with /setlore
 * and /addlore for item lore. Each test starts a fresh server with alice as operator and bob as a
 * plain player. The assertions read display names, lore lists, inventory slots, config.yml and the
 * messages each sender received.
 */
package net.elbenix.faris.itemrenamer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/** 006's ItemRenamer, loaded from this module's plugin.yml by the stand-in server's console. */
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
		console.lines("join alice", "op alice", "join bob");
		alice = console.server.getPlayer("alice");
		bob = console.server.getPlayer("bob");
	}

	String last(CommandSender sender) {
		return sender.received.get(sender.received.size() - 1);
	}

	@Test
	void startsFromItsPluginYml() {
		console.lines("alice: /rename");
		// Only the first help line is checked; the addlore node is expected from plugin.yml once
		// the plug-in is enabled.
		assertEquals("§6ItemRenamer v1.0", alice.received.get(0));
		assertNotNull(console.server.getPluginManager().getPermission("itemrenamer.addlore"));
	}

	@Test
	void anvilNamesTheHeldItemInItalics() {
		console.lines("hold alice diamond_sword", "alice: /anvil &cFire &lSword");
		// Worked trace: &cFire &lSword gains a leading §o, and §o is put again after each
		// converted code, giving §o§c§oFire §l§oSword.
		assertEquals("§o§c§oFire §l§oSword", alice.getItemInHand().getItemMeta().getDisplayName());
		console.lines("perm bob itemrenamer.rename true", "hold bob 276", "bob: /rename &cFire &lSword &oNow");
		// bob holds only itemrenamer.rename, so his & codes, &o included, are dropped, yet the
		// name still starts with §o.
		assertEquals("§oFire Sword Now", bob.getItemInHand().getItemMeta().getDisplayName());

		console.lines("join carol", "perm carol itemrenamer.rename true", "carol: /anvil Name", "anvil Name", "join dave",
				"hold dave 276", "dave: /anvil Name");
		// An empty hand is refused as air.
		assertEquals("§4You cannot rename air!", last(console.server.getPlayer("carol")));
		assertEquals("§cYou must be a player to use this command.", last(console.server.getConsoleSender()));
		Player dave = console.server.getPlayer("dave");
		assertEquals("§4You do not have access to this command.", last(dave));
		assertNull(dave.getItemInHand().getItemMeta().getDisplayName());
	}

	@Test
	void giverenameditemDeliversAnItalicName() {
		console.lines("alice: /giveitem bob 276 1 &bBlade of Night");
		ItemStack given = bob.getInventory().getContents()[0];
		// Type and amount are joined into one string, so a mismatch shows both.
		assertEquals("DIAMOND_SWORD x1", given.getType() + " x" + given.getAmount());
		// This follows the same pattern as /anvil: §o first, then the converted §b, then §o again.
		assertEquals("§o§b§oBlade of Night", given.getItemMeta().getDisplayName());

		// A call without a name gets the usage. bob is refused for lack of permission even when
		// giving to himself.
		console.lines("alice: /giveitem bob 9999 1 a", "alice: /giveitem bob 276 65 a", "alice: /giveitem bob 276 1",
				"bob: /giveitem bob 276 1 a");
		assertEquals(Arrays.asList("§4Unknown Item ID!", "§4You must set the amount below 65!",
				"§4Invalid usage! §c/giveitem <player> <itemid> <amount> <name>"), alice.received);
		assertEquals("§4You do not have access to this command.", last(bob));
		// None of the refused lines added anything, so bob's second slot is still empty.
		assertNull(bob.getInventory().getContents()[1]);
	}

	@Test
	void setloreSplitsOnTheConfiguredSplitter() throws Exception {
		File config = new File(plugins, "ItemRenamer/config.yml");
		// The default splitter written on enable is ::, quoted in the YAML.
		assertTrue(new String(Files.readAllBytes(config.toPath()), "UTF-8").contains("Lore New Line Splitter: '::'"));
		console.lines("hold alice diamond_sword", "alice: /setlore First line::Second line");
		assertEquals("§6Lore(s) added to your §4diamond sword§6!", last(alice));
		assertEquals(Arrays.asList("First line", "Second line"), alice.getItemInHand().getItemMeta().getLore());

		// The file is overwritten without a restart, and the next /setlore already splits on ;; so
		// the new value is picked up while running. :: is then kept as plain text.
		Files.write(config.toPath(), "Lore New Line Splitter: ;;\n".getBytes("UTF-8"));
		console.lines("alice: /setlore A;;B::C");
		// Setting lore replaces the two earlier lines rather than adding to them.
		assertEquals(Arrays.asList("A", "B::C"), alice.getItemInHand().getItemMeta().getLore());

		// carol is an operator but holds nothing, so she reaches the empty-hand check.
		console.lines("alice: /setlore", "join carol", "op carol", "carol: /setlore x");
		assertEquals("§6Usage: §c/setlore <lore>", last(alice));
		assertEquals("§cYou have nothing in your hand!", last(console.server.getPlayer("carol")));
	}

	@Test
	void addloreAppendsOneLine() {
		// addlore appends after the existing lines and keeps all its words, spaces included, as
		// one line.
		console.lines("hold alice diamond_sword", "alice: /setlore First", "alice: /addlore Third line");
		assertEquals("§6You updated your lores!", last(alice));
		assertEquals(Arrays.asList("First", "Third line"), alice.getItemInHand().getItemMeta().getLore());
		// bob holds a sword but lacks the node, so his item keeps null lore.
		console.lines("addlore x", "hold bob 276", "bob: /addlore x");
		assertEquals("§cYou must be a player to use this command.", last(console.server.getConsoleSender()));
		assertEquals("§4You do not have access to this command.", last(bob));
		assertNull(bob.getItemInHand().getItemMeta().getLore());
	}
}
