/*
 * A Bukkit plugin that registers two commands and four permissions when enabled, then handles both
 * commands in one onCommand method. One command sets the display name of the item the player is
 * holding. The other builds a new stack from a numeric item ID and amount, names it, and adds it
 * to an online player's inventory. Both join the remaining arguments into a name and run it
 * through the same steps: '&' colour and format codes become chat codes when the caller has the
 * matching permission or is op, and are stripped otherwise.
 */
package net.elbenix.faris.itemrenamer;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class ItemRenamer extends JavaPlugin implements CommandExecutor{
	
	/**
	 * Shares the server's "Minecraft" logger, so every message is prefixed by hand with the plugin
	 * name.
	 */
	private Logger log = Logger.getLogger("Minecraft");
	
	/**
	 * These Permission objects are added to the plugin manager in onEnable, and onCommand checks
	 * these same instances.
	 */
	public Permission renameItem = new Permission("itemrenamer.rename");
	
	public Permission renameItemColour = new Permission("itemrenamer.colour");
	
	public Permission renameItemFormat = new Permission("itemrenamer.format");
	
	public Permission giveItem = new Permission("itemrenamer.giveitem");
	
	public void onEnable(){
		log.info("[ItemRenamer] ItemRenamer v" + this.getDescription().getVersion() + " is now enabled!");
		List<String> renameAlias = new ArrayList<String>();
		renameAlias.add("rename");
		// Both commands must be declared in the plugin descriptor; here they get this class as
		// executor and are given their aliases at runtime.
		this.getCommand("anvil").setExecutor(this);
		this.getCommand("anvil").setAliases(renameAlias);
		List<String>giveItemAlias = new ArrayList<String>();
		giveItemAlias.add("giveitem");
		this.getCommand("giverenameditem").setExecutor(this);
		this.getCommand("giverenameditem").setAliases(giveItemAlias);
		PluginManager pm = this.getServer().getPluginManager();
		pm.addPermission(renameItem);
		pm.addPermission(renameItemColour);
		pm.addPermission(renameItemFormat);
		pm.addPermission(giveItem);
	}
	
	public void onDisable(){
		log.info("[ItemRenamer] ItemRenamer v" + this.getDescription().getVersion() + " is now disabled.");
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		// Dispatch uses the command's registered name, not the typed label, so an alias reaches
		// the same branch as its main command.
		String command = cmd.getName();
		if(command.equalsIgnoreCase("anvil") || command.equalsIgnoreCase("rename")){
			if(sender instanceof Player){
				Player p = (Player)sender;
				// Op status passes every permission check in this method, whatever the permission
				// nodes say.
				if(p.hasPermission(renameItem) || p.isOp()){
					// With no arguments the command prints version, description and usage and
					// renames nothing.
					if(args.length == 0){
						sender.sendMessage(ChatColor.GOLD + "ItemRenamer v" + this.getDescription().getVersion() + " by " + ChatColor.RED + "" + ChatColor.BOLD + "ExampleDev");
						sender.sendMessage(ChatColor.GOLD + "Description: " + ChatColor.DARK_RED + "Rename items without using an anvil! This plugin supports essentials colour codes and colour formats.");
						sender.sendMessage(ChatColor.GOLD + "Usage" + ChatColor.WHITE + ":" + ChatColor.DARK_RED + " /anvil <name>");
					} else {
						// An AIR stack means the hand is empty.
						if(p.getItemInHand() != null && p.getItemInHand().getType() != Material.AIR){
							String itemName = "";
							// Arguments are joined with single spaces, so ["Iron","Sword"] becomes
							// "Iron Sword"; a single argument is used as is.
							if(args.length > 1){
								for(int i = 0; i < args.length - 1; i++){
									itemName = itemName + args[i] + " ";
								}
								itemName = itemName + args[args.length - 1];
							} else {
								itemName = args[0];
							}
							// Colours and formats are handled separately: each kind is converted
							// if permitted and stripped if not. For example, "&aHi&l!" from a
							// player with only the colour permission becomes a green "Hi!",
							// because "&l" is removed.
							if(p.hasPermission(renameItemColour) || p.isOp()){
								itemName = replaceAllColours(itemName);
							}
							if(p.hasPermission(renameItemFormat) || p.isOp()){
								itemName = replaceAllFormats(itemName);
							}
							if(!p.hasPermission(renameItemColour) && !p.isOp()){
								itemName = removeAllColours(itemName);
							}
							if(!p.hasPermission(renameItemFormat) && !p.isOp()){
								itemName = removeAllFormats(itemName);
							}
							// Bukkit returns ItemMeta as a copy, so the edited meta must be
							// written back to the stack, and the stack set back into the hand.
							ItemStack itemInHand = p.getItemInHand();
							try{
								if(itemInHand != null){
									ItemMeta itemMeta = itemInHand.getItemMeta();
									itemMeta.setDisplayName(itemName);
									itemInHand.setItemMeta(itemMeta);
									p.setItemInHand(itemInHand);
								} else {
									p.sendMessage(ChatColor.DARK_RED + "Could not rename this item!");
								}
							} catch (Exception ex){
								p.sendMessage(ChatColor.DARK_RED + "Could not rename this item!");
							}
						} else {
							p.sendMessage(ChatColor.DARK_RED + "You need to have an item in your hand to use this command!");
						}
					}
				} else {
					p.sendMessage(ChatColor.DARK_RED + "You do not have access to this command.");
				}
			} else {
				sender.sendMessage(ChatColor.RED + "You must be a player to use this command.");
			}
		} else if(command.equalsIgnoreCase("giverenameditem") || command.equalsIgnoreCase("giveitem")){
			// This check is on the sender, so the console can also give items.
			if(sender.isOp() || sender.hasPermission(giveItem)){
				// Needs at least four arguments, in order: player, item ID, amount and name.
				if(args.length > 3){
					Player targetPlayer = Bukkit.getPlayer(args[0]);
					if(targetPlayer != null){
						if(targetPlayer.isOnline()){
							if(isNumeric(args[1])){
								// The ID must be at least 1, and the amount must be between 1 and
								// 64 inclusive.
								if(Integer.parseInt(args[1]) >= 1){
									if(isNumeric(args[2])){
										if(Integer.parseInt(args[2]) > 0 && Integer.parseInt(args[2]) < 65){
											int itemID = Integer.parseInt(args[1]);
											int itemAmount = Integer.parseInt(args[2]);
											ItemStack deliveryItem = null;
											try{
												// Any exception while building the stack from the
												// numeric ID is reported as an unknown ID and ends
												// the command.
												deliveryItem = new ItemStack(itemID, itemAmount);
											} catch(Exception ex){
												sender.sendMessage(ChatColor.DARK_RED + "Unknown Item ID!");
												return true;
											}
											String itemName = "";
											// The name starts at the fourth argument, so
											// ["p1","276","1","Big","Sword"] gives "Big Sword".
											if(args.length > 4){
												for(int i = 3; i < args.length - 1; i++){
													itemName = itemName + args[i] + " ";
												}
												itemName = itemName + args[args.length - 1];
											} else {
												itemName = args[3];
											}
											// The sender's permissions decide the formatting, not
											// the target player's.
											if(sender.hasPermission(renameItemColour) || sender.isOp()){
												itemName = replaceAllColours(itemName);
											}
											if(sender.hasPermission(renameItemFormat) || sender.isOp()){
												itemName = replaceAllFormats(itemName);
											}
											if(!sender.hasPermission(renameItemColour) && !sender.isOp()){
												itemName = removeAllColours(itemName);
											}
											if(!sender.hasPermission(renameItemFormat) && !sender.isOp()){
												itemName = removeAllFormats(itemName);
											}
											try{
												ItemMeta itemMeta = deliveryItem.getItemMeta();
												itemMeta.setDisplayName(itemName);
												deliveryItem.setItemMeta(itemMeta);
												// If naming or adding the item fails, the message
												// goes to the target player and the stack trace is
												// printed.
												targetPlayer.getInventory().addItem(deliveryItem);
											} catch(Exception ex){
												targetPlayer.sendMessage(ChatColor.DARK_RED + "Could not rename this item/give the player the item!");
												ex.printStackTrace();
											}
										} else {
											// This branch runs only when the amount is outside
											// 1..64, so exactly one of these two messages is sent.
											if(Integer.parseInt(args[2]) <= 0){
												sender.sendMessage(ChatColor.DARK_RED + "You must set the amount above 0!");
											} else if(Integer.parseInt(args[2]) > 64){
												sender.sendMessage(ChatColor.DARK_RED + "You must set the amount below 65!");
											}
										}
									} else {
										sender.sendMessage(ChatColor.DARK_RED + "Invalid item amount: " + args[2]);
									}
								} else {
									sender.sendMessage(ChatColor.DARK_RED + "Item ID cannot be below 1!");
								}
							} else {
								sender.sendMessage(ChatColor.DARK_RED + "Invalid item ID: " + args[1]);
							}
						} else {
							sender.sendMessage(ChatColor.DARK_RED + "This player is offline.");
						}
					} else {
						sender.sendMessage(ChatColor.DARK_RED + "This player is offline or does not exist.");
					}
				} else {
					sender.sendMessage(ChatColor.DARK_RED + "Invalid usage! " + ChatColor.RED + "/giveitem <player> <itemid> <amount> <name>");
				}
			}
		} else {
			// Returning false makes Bukkit show the command's usage text.
			return false;
		}
		return true;
	}
	
	
	
	/**
	 * replaceAll takes a regex, but '&' followed by a digit or letter has no special meaning
	 * there, so each pattern matches literally. Only lowercase codes are converted: "&4Fire"
	 * becomes the dark red code followed by "Fire", while "&A" is left unchanged.
	 */
	public String replaceAllColours(String val){
		String message = val;
		message = message.replaceAll("&1", ""+ChatColor.DARK_BLUE);
		message = message.replaceAll("&2", ""+ChatColor.DARK_GREEN);
		message = message.replaceAll("&3", ""+ChatColor.DARK_AQUA);
		message = message.replaceAll("&4", ""+ChatColor.DARK_RED);
		message = message.replaceAll("&5", ""+ChatColor.DARK_PURPLE);
		message = message.replaceAll("&6", ""+ChatColor.GOLD);
		message = message.replaceAll("&7", ""+ChatColor.GRAY);
		message = message.replaceAll("&8", ""+ChatColor.DARK_GRAY);
		message = message.replaceAll("&9", ""+ChatColor.BLUE);
		message = message.replaceAll("&0", ""+ChatColor.BLACK);
		message = message.replaceAll("&a", ""+ChatColor.GREEN);
		message = message.replaceAll("&b", ""+ChatColor.AQUA);
		message = message.replaceAll("&c", ""+ChatColor.RED);
		message = message.replaceAll("&d", ""+ChatColor.LIGHT_PURPLE);
		message = message.replaceAll("&e", ""+ChatColor.YELLOW);
		message = message.replaceAll("&f", ""+ChatColor.WHITE);
		return message;
	}
	
	/**
	 * Turns the six lowercase format codes into chat codes, including "&r", which resets colour
	 * and formatting at that point.
	 */
	public String replaceAllFormats(String val){
		String message = val;
		message = message.replaceAll("&k", ""+ChatColor.MAGIC);
		message = message.replaceAll("&l", ""+ChatColor.BOLD);
		message = message.replaceAll("&r", ""+ChatColor.RESET);
		message = message.replaceAll("&n", ""+ChatColor.UNDERLINE);
		message = message.replaceAll("&m", ""+ChatColor.STRIKETHROUGH);
		message = message.replaceAll("&o", ""+ChatColor.ITALIC);
		return message;
	}
	
	/**
	 * Removes the same sixteen lowercase colour codes without inserting anything, so "&cHot"
	 * becomes "Hot".
	 */
	public String removeAllColours(String val){
		String message = val;
		message = message.replaceAll("&1", "");
		message = message.replaceAll("&2", "");
		message = message.replaceAll("&3", "");
		message = message.replaceAll("&4", "");
		message = message.replaceAll("&5", "");
		message = message.replaceAll("&6", "");
		message = message.replaceAll("&7", "");
		message = message.replaceAll("&8", "");
		message = message.replaceAll("&9", "");
		message = message.replaceAll("&0", "");
		message = message.replaceAll("&a", "");
		message = message.replaceAll("&b", "");
		message = message.replaceAll("&c", "");
		message = message.replaceAll("&d", "");
		message = message.replaceAll("&e", "");
		message = message.replaceAll("&f", "");
		return message;
	}
	
	/**
	 * Removes the six lowercase format codes and leaves colour codes and other text as they are.
	 */
	public String removeAllFormats(String val){
		String message = val;
		message = message.replaceAll("&k", "");
		message = message.replaceAll("&l", "");
		message = message.replaceAll("&r", "");
		message = message.replaceAll("&n", "");
		message = message.replaceAll("&m", "");
		message = message.replaceAll("&o", "");
		return message;
	}
	
	/**
	 * Returns true only if the text parses as an int. "3.5" and values beyond int range give
	 * false. "-1" gives true and is rejected later by the range checks.
	 */
	public boolean isNumeric(String number){
		try{
			Integer.parseInt(number);
			return true;
		} catch (NumberFormatException e){
			return false;
		}
	}
	
}
