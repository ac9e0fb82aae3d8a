/*
 * Checks the ItemSwapper plug-in, which changes the type of the held stack. The stack keeps its
 * amount and durability and, when asked, its name, enchantments and lore. Each test starts a fresh
 * server with alice as operator. holdNamedSwords puts a known stack in her hand so each /swapitem
 * outcome can be compared field by field.
 */
package net.elbenix.faris.itemswapper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/** ItemSwapper, loaded from this module's plugin.yml by the stand-in server's console. */
class ItemSwapperTest {
	/**
	 * This constant is shared because the same usage line is expected both for no arguments and
	 * for too few.
	 */
	static final String USAGE = "§cUsage: §4/swapitem <ID/EnumName> <KeepName> <KeepEnchantments> <KeepLores>";

	@TempDir
	File plugins;
	Console console;
	Player alice;

	@BeforeEach
	void start() throws Exception {
		console = new Console(plugins, null);
		console.load(getClass().getClassLoader());
		console.enable();
		console.lines("join alice", "op alice");
		alice = console.server.getPlayer("alice");
	}

	String last(CommandSender sender) {
		return sender.received.get(sender.received.size() - 1);
	}

	/** Two iron swords of durability 5, named, with lore when asked, and an enchantment. */
	ItemStack holdNamedSwords(boolean withLore) {
		// Amount 2 and durability 5 are distinct values, so the swap tests can see that both carry
		// over.
		ItemStack swords = new ItemStack(Material.IRON_SWORD, 2);
		swords.setDurability((short) 5);
		ItemMeta meta = swords.getItemMeta();
		meta.setDisplayName("§bEdge");
		meta.setLore(withLore ? Arrays.asList("old", "sharp") : null);
		swords.setItemMeta(meta);
		swords.addUnsafeEnchantment(Enchantment.DAMAGE_ALL, 3);
		alice.setItemInHand(swords);
		// The stack is returned so a test can check that the very same object is still in hand
		// after refusals.
		return swords;
	}

	@Test
	void startsAndAnswersWithTheUsage() {
		// The bare command answers with the plug-in's banner and then the usage; two arguments
		// instead of four also get the usage.
		console.lines("alice: /swapitem", "alice: /swapitem 276 true");
		assertEquals(Arrays.asList("§6ItemSwapper by §cExampleAuthor", USAGE, USAGE), alice.received);
	}

	@Test
	void swapKeepsWhatIsAskedFor() {
		holdNamedSwords(true);
		console.lines("alice: /swapitem DIAMOND_SWORD true true true");
		// The swap message shows material names with underscores turned into spaces.
		assertEquals("§6You replaced §4IRON SWORD §6with §4DIAMOND SWORD§6.", last(alice));
		ItemStack held = alice.getItemInHand();
		// With all three flags true, the new diamond sword keeps amount 2 and durability 5, along
		// with the name, lore and DAMAGE_ALL level 3.
		assertEquals("DIAMOND_SWORD x2 durability 5", held.getType() + " x" + held.getAmount() + " durability " + held.getDurability());
		assertEquals("§bEdge", held.getItemMeta().getDisplayName());
		assertEquals(Arrays.asList("old", "sharp"), held.getItemMeta().getLore());
		assertEquals(Collections.singletonMap(Enchantment.DAMAGE_ALL, 3), held.getEnchantments());

		// 267 is IRON_SWORD's id. With every flag false, name, lore and enchantments are all
		// dropped.
		console.lines("alice: /swapitem 267 false false false");
		held = alice.getItemInHand();
		assertEquals(Material.IRON_SWORD, held.getType());
		assertNull(held.getItemMeta().getDisplayName());
		assertNull(held.getItemMeta().getLore());
		assertEquals(Collections.emptyMap(), held.getEnchantments());

		holdNamedSwords(false);
		// The flag TRUE counts as true, and the lower-case material name is accepted. The name is
		// kept while the lore was null from the start.
		console.lines("alice: /swapitem diamond_sword TRUE false false");
		assertEquals(Material.DIAMOND_SWORD, alice.getItemInHand().getType());
		assertEquals("§bEdge", alice.getItemInHand().getItemMeta().getDisplayName());
	}

	@Test
	void refusalsLeaveTheHandAlone() {
		ItemStack swords = holdNamedSwords(true);
		// alice's five refusals come first. STONE is not in Material, 9999 matches no id, and each
		// keep flag gets a value other than true or false, 1 included. Then come bob without op,
		// the console and carol holding nothing.
		console.lines("alice: /swapitem STONE true true true", "alice: /swapitem 9999 true true true",
				"alice: /swapitem 276 maybe true true", "alice: /swapitem 276 true yes true",
				"alice: /swapitem 276 true true 1", "join bob", "hold bob 267", "bob: /swapitem 276 true true true",
				"swapitem 276 true true true", "join carol", "op carol", "carol: /swapitem 276 true true true");
		// The 9999 message is the only one without a colour code.
		assertEquals(Arrays.asList("§cInvalid Item Name/ID: STONE", "Invalid item ID: 9999",
				"§cPlease enter a valid value for the variable <KeepName>, Valid values: true, false",
				"§cPlease enter a valid value for the variable <KeepEnchantments>, Valid values: true, false",
				"§cPlease enter a valid value for the variable <KeepLores>, Valid values: true, false"), alice.received);
		// assertSame shows that the refused swaps did not even replace the stack object.
		assertSame(swords, alice.getItemInHand());
		Player bob = console.server.getPlayer("bob");
		assertEquals("§4You do not have permission to use this command.", last(bob));
		assertEquals(Material.IRON_SWORD, bob.getItemInHand().getType());
		assertEquals("§4You must be a player to use this command.", last(console.server.getConsoleSender()));
		assertEquals("§cYou cannot replace air!", last(console.server.getPlayer("carol")));
	}
}
