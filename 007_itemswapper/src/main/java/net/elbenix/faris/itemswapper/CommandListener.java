/*
 * Runs the swapitem command for players. It checks the permission and validates four arguments,
 * then builds a new stack of the requested material with the held stack's amount and any non-zero
 * durability. It can carry over enchantments, lore and display name before putting the new stack
 * in the player's hand. Every player message passes through replaceAllColours, which turns '&' and
 * '§' codes into chat colours. Each rejection sends a message and returns true, so the server
 * never adds its own usage text for swapitem.
 */
package net.elbenix.faris.itemswapper;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class CommandListener implements CommandExecutor {

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (sender instanceof Player) {
			Player player = (Player) sender;
			String command = cmd.getName();
			// Other command names skip this block and reach the final return false.
			if (command.equalsIgnoreCase("swapitem")) {
				if (player.hasPermission(ItemSwapper.swapItem)) {
					// With no arguments the player sees the credits and usage. Exactly four
					// arguments perform the swap, and any other count shows only the usage line.
					if (args.length == 0) {
						player.sendMessage(this.replaceAllColours("&6ItemSwapper by &cExampleAuthor"));
						player.sendMessage(this.replaceAllColours("&cUsage: &4/" + command.toLowerCase() + " <ID/EnumName> <KeepName> <KeepEnchantments> <KeepLores>"));
					} else if (args.length == 4) {
						// A null hand and a hand holding AIR both count as empty and get the same
						// reply.
						if (player.getInventory().getItemInHand() != null) {
							if (player.getInventory().getItemInHand().getType() != Material.AIR) {
								int itemID = 0;
								// Stack size and durability are read from the held item so the
								// replacement keeps them.
								int amount = player.getInventory().getItemInHand().getAmount();
								short durability = player.getInventory().getItemInHand().getDurability();
								// A numeric argument is used directly as an item ID. Otherwise it
								// is upper-cased and looked up by enum name, so "diamond_sword"
								// becomes DIAMOND_SWORD and that material's ID is used.
								if (this.isNumeric(args[0])) {
									itemID = Integer.parseInt(args[0]);
								} else {
									if (Material.getMaterial(args[0].toUpperCase()) != null) {
										itemID = Material.getMaterial(args[0].toUpperCase()).getId();
									} else {
										player.sendMessage(this.replaceAllColours("&cInvalid Item Name/ID: " + args[0]));
										return true;
									}
								}
								// Declared outside the try so the stack built inside it stays
								// usable afterwards.
								ItemStack replacementItem = null;
								// Any exception while building the stack or setting its durability
								// is reported as an invalid ID, and the hand is left unchanged.
								try {
									replacementItem = new ItemStack(itemID, amount);
									// Zero is the stack's default durability, so only a non-zero
									// value needs copying.
									if (durability != 0) {
										replacementItem.setDurability(durability);
									}
								} catch (Exception ex) {
									player.sendMessage(this.replaceAllColours("Invalid item ID: " + itemID));
									return true;
								}
								// The flags are checked only after the item is built, so an
								// invalid ID is reported before a bad flag.
								if (!this.isBoolean(args[1])) {
									player.sendMessage(this.replaceAllColours("&cPlease enter a valid value for the variable <KeepName>, Valid values: true, false"));
									return true;
								}
								if (!this.isBoolean(args[2])) {
									player.sendMessage(this.replaceAllColours("&cPlease enter a valid value for the variable <KeepEnchantments>, Valid values: true, false"));
									return true;
								}
								if (!this.isBoolean(args[3])) {
									player.sendMessage(this.replaceAllColours("&cPlease enter a valid value for the variable <KeepLores>, Valid values: true, false"));
									return true;
								}
								// After the checks above, each flag is "true" or "false" in some
								// letter case, which parseBoolean maps exactly.
								boolean keepName = Boolean.parseBoolean(args[1]);
								boolean keepEnchantments = Boolean.parseBoolean(args[2]);
								boolean keepLores = Boolean.parseBoolean(args[3]);
								ItemStack itemInHand = player.getInventory().getItemInHand();
								if (keepEnchantments) {
									// Unsafe adding skips Bukkit's level and item-type checks, so
									// enchantments carry over even when the new material could not
									// normally hold them.
									replacementItem.addUnsafeEnchantments(itemInHand.getEnchantments());
								}
								// The display name is copied whenever the held item has meta, the
								// lore only when that meta has lore. Both edits write to the same
								// meta copy, which is then stored on the replacement.
								if (itemInHand.getItemMeta() != null) {
									// The meta comes from the replacement, so only the selected
									// name and lore are copied from the held item.
									ItemMeta newMeta = replacementItem.getItemMeta();
									if (keepLores && (itemInHand.getItemMeta().getLore() != null)) {
										newMeta.setLore(itemInHand.getItemMeta().getLore());
										replacementItem.setItemMeta(newMeta);
									}
									if (keepName) {
										newMeta.setDisplayName(itemInHand.getItemMeta().getDisplayName());
										replacementItem.setItemMeta(newMeta);
									}
								}
								// This runs before the hand is replaced, so the first name is
								// still the old item's. Underscores become spaces, so
								// DIAMOND_SWORD reads "DIAMOND SWORD".
								player.sendMessage(this.replaceAllColours("&6You replaced &4" + player.getInventory().getItemInHand().getType().toString().replaceAll("_", " ") + " &6with &4" + replacementItem.getType().toString().replaceAll("_", " ") + "&6."));
								player.getInventory().setItemInHand(replacementItem);
							} else {
								player.sendMessage(this.replaceAllColours("&cYou cannot replace air!"));
								return true;
							}
						} else {
							player.sendMessage(this.replaceAllColours("&cYou cannot replace air!"));
							return true;
						}
					} else {
						player.sendMessage(this.replaceAllColours("&cUsage: &4/" + command.toLowerCase() + " <ID/EnumName> <KeepName> <KeepEnchantments> <KeepLores>"));
						return true;
					}
				} else {
					player.sendMessage(this.replaceAllColours("&4You do not have permission to use this command."));
					return true;
				}
				// Reached after a successful swap or the no-argument help.
				return true;
			}
		} else {
			// Non-player senders get a plain ChatColor message with no '&' translation.
			sender.sendMessage(ChatColor.DARK_RED + "You must be a player to use this command.");
			return true;
		}
		return false;
	}
	
	/**
	 * Accepts anything Integer.parseInt accepts, including signs such as "-5". Digit strings
	 * beyond int range return false and are treated as item names.
	 */
	private boolean isNumeric(String val) {
		try {
			Integer.parseInt(val);
			return true;
		} catch (Exception ex) {
			return false;
		}
	}
	
	/**
	 * Valid values are "true" and "false" in any case, as the error messages state and
	 * Boolean.parseBoolean reads them.
	 */
	private boolean isBoolean(String val) {
		return "true".equalsIgnoreCase(val) || "false".equalsIgnoreCase(val);
	}
	
	// Translates '&' and '§' colour/format codes into chat colours.
	@SuppressWarnings("deprecation")
	public String replaceAllColours(String val) {
		// Each replaceAll takes a regex, but '&', '§', digits and these letters have no special
		// meaning there, so each pair matches literally. Matching is case-sensitive, so "&A" stays
		// as typed. For example, "&6Hi" becomes ChatColor.GOLD followed by "Hi".
		String message = val;
        message = message.replaceAll("&1", ChatColor.DARK_BLUE + "");
        message = message.replaceAll("&2", ChatColor.DARK_GREEN + "");
        message = message.replaceAll("&3", ChatColor.DARK_AQUA + "");
        message = message.replaceAll("&4", ChatColor.DARK_RED + "");
        message = message.replaceAll("&5", ChatColor.DARK_PURPLE + "");
        message = message.replaceAll("&6", ChatColor.GOLD + "");
        message = message.replaceAll("&7", ChatColor.GRAY + "");
        message = message.replaceAll("&8", ChatColor.DARK_GRAY + "");
        message = message.replaceAll("&9", ChatColor.BLUE + "");
        message = message.replaceAll("&0", ChatColor.BLACK + "");
        message = message.replaceAll("&a", ChatColor.GREEN + "");
        message = message.replaceAll("&b", ChatColor.AQUA + "");
        message = message.replaceAll("&c", ChatColor.RED + "");
        message = message.replaceAll("&d", ChatColor.LIGHT_PURPLE + "");
        message = message.replaceAll("&e", ChatColor.YELLOW + "");
        message = message.replaceAll("&f", ChatColor.WHITE + "");
        message = message.replaceAll("&k", ChatColor.MAGIC + "");
        message = message.replaceAll("&l", ChatColor.BOLD + "");
        message = message.replaceAll("&m", ChatColor.STRIKETHROUGH + "");
        message = message.replaceAll("&n", ChatColor.UNDERLINE + "");
        message = message.replaceAll("&o", ChatColor.ITALIC + "");
        message = message.replaceAll("&r", ChatColor.RESET + "");
        // This second pass handles the same codes written with '§' instead of '&'.
        message = message.replaceAll("§1", ChatColor.DARK_BLUE + "");
        message = message.replaceAll("§2", ChatColor.DARK_GREEN + "");
        message = message.replaceAll("§3", ChatColor.DARK_AQUA + "");
        message = message.replaceAll("§4", ChatColor.DARK_RED + "");
        message = message.replaceAll("§5", ChatColor.DARK_PURPLE + "");
        message = message.replaceAll("§6", ChatColor.GOLD + "");
        message = message.replaceAll("§7", ChatColor.GRAY + "");
        message = message.replaceAll("§8", ChatColor.DARK_GRAY + "");
        message = message.replaceAll("§9", ChatColor.BLUE + "");
        message = message.replaceAll("§0", ChatColor.BLACK + "");
        message = message.replaceAll("§a", ChatColor.GREEN + "");
        message = message.replaceAll("§b", ChatColor.AQUA + "");
        message = message.replaceAll("§c", ChatColor.RED + "");
        message = message.replaceAll("§d", ChatColor.LIGHT_PURPLE + "");
        message = message.replaceAll("§e", ChatColor.YELLOW + "");
        message = message.replaceAll("§f", ChatColor.WHITE + "");
        message = message.replaceAll("§k", ChatColor.MAGIC + "");
        message = message.replaceAll("§l", ChatColor.BOLD + "");
        message = message.replaceAll("§m", ChatColor.STRIKETHROUGH + "");
        message = message.replaceAll("§n", ChatColor.UNDERLINE + "");
        message = message.replaceAll("§o", ChatColor.ITALIC + "");
        message = message.replaceAll("§r", ChatColor.RESET + "");
        return message;
	}

}
