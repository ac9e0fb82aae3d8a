/*
 * Handles the "adminfun" command for a Bukkit plugin: it checks permissions, picks a subcommand
 * from args[0] and runs it against the server, for example broadcasts, chat spam or clearing,
 * forced chat, explosions, XP and drop parties, and inventory viewing. Settings are read from the
 * AdminFun instance given to the constructor. The disabled flag lives in this listener, is shared
 * across calls and gates every subcommand except "enable". Permission nodes come from one
 * Permissions object. Drop parties run later on the server scheduler and draw from an item table
 * filled when the listener is built.
 */
package net.elbenix.faris.adminfun;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class CommandListener implements CommandExecutor {

	/**
	 * Owning plugin; supplies the name, logger and settings read here (fullname, consoleLogging,
	 * spamColour, godBold, godColour, language) and the config reload calls.
	 */
	private AdminFun plugin;
	/**
	 * Holds the permission nodes checked by each subcommand; most checks also let ops through.
	 */
	private Permissions perms = new Permissions();
	/**
	 * Help page 1 entries; list order sets the numbers shown, so "disable" prints as "1. adminfun
	 * disable".
	 */
	private List<String> commandspg1 = new ArrayList<String>();
	private List<String> commandspg2 = new ArrayList<String>();
	/**
	 * Set by "disable" and cleared only by "enable" from a non-player sender; while true every
	 * other subcommand answers with the disabled notice.
	 */
	private boolean disabled = false;

	/**
	 * Fills the help pages at construction, so both help listings are complete before the first
	 * command arrives.
	 */
	public CommandListener(AdminFun instance) {
		this.plugin = instance;
		setUpCommandList();
	}
	/**
	 * Eight entries go to page 1 and six to page 2; the "Commands (n)" header counts only the page
	 * shown.
	 */
	private void setUpCommandList() {
		commandspg1.add("disable");
		commandspg1.add("config reload");
		commandspg1.add("help <PageNumber>");
		commandspg1.add("bgod <Message>");
		commandspg1.add("enchant");
		commandspg1.add("dropparty <StartTime>");
		commandspg1.add("console <Message>");
		commandspg1.add("playerchat <Username> <Message>");
		commandspg2.add("xpparty <AmountOfXpBottles>");
		commandspg2.add("invsee <Username>");
		commandspg2.add("explode <Username> <FloatSize>");
		commandspg2.add("announce <Message>");
		commandspg2.add("spamcast [<Message>]");
		commandspg2.add("tell <Message>");
	}

	/**
	 * Returns false only when the command is not "adminfun" or the sender lacks the base
	 * permission, which makes Bukkit show the usage text; the few subcommands that return false
	 * early also trigger that text.
	 */
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// A bare "/adminfun" prints help page 1; the same listing is produced by "help" further
		// down.
		if(command.getName().equalsIgnoreCase("adminfun") && sender.hasPermission(perms.adminfun) && args.length == 0) {
			if(!disabled) {
				sender.sendMessage(plugin.fullname + " by: ExampleDev");
				sender.sendMessage("Commands (" + commandspg1.size() + "):");
				for(int i = 0; i < commandspg1.size(); i++) {
					sender.sendMessage((i+1) + ". adminfun "  + commandspg1.get(i));
				}
				sender.sendMessage(ChatColor.RED + "Page 1/2");
			}
			else {
				sender.sendMessage(ChatColor.RED + plugin.fullname + " is disabled!");
			}
			return true;
		}
		// "enable" is tested before the disabled gate so the plugin can be switched back on while
		// disabled.
		if(command.getName().equalsIgnoreCase("adminfun") && args.length > 0 && sender.hasPermission(perms.adminfun)) {
			if(args[0].equalsIgnoreCase("enable")) {
				// Players are always refused here, so only the console or another non-player
				// sender can clear the flag.
				if(sender instanceof Player) {
					sender.sendMessage(ChatColor.RED + "Only console could use this command! Please contact the owner to enable it!");
				}
				else {
					if(!disabled) {
						sender.sendMessage(ChatColor.RED + "AdminFun is already enabled!");
					}
					else {
						plugin.getLogger().info(plugin.fullname + " is now enabled!");
						sender.sendMessage(ChatColor.RED + "[AdminFun] " + ChatColor.GREEN + plugin.fullname + " is now enabled!");
						disabled = false;
					}
				}
				return true;
			}
			// Every branch below this point runs only while the plugin is enabled; otherwise the
			// sender gets the disabled notice.
			if(!disabled) {
				if(sender instanceof Player) {
					// Only player senders are logged, and only when consoleLogging is on; the
					// console's own commands are not echoed.
					if(plugin.consoleLogging) {
						plugin.getLogger().info("Player " + sender.getName() + " issued the command: adminfun " + args[0]);
					}
				}
				// Assigned only by the "tell" branch and the player-only section near the end.
				Player player = null;
				// "console" with no text falls past this branch and, matching nothing else,
				// reaches the final return true silently.
				if(args[0].equalsIgnoreCase("console") && args.length > 1) {
					if(sender.hasPermission(perms.console) || sender.isOp()) {
						// Every word after "console" is appended with a leading space, so "console
						// hi all" broadcasts "[CONSOLE: hi all]".
						String message = "" + ChatColor.GRAY + ChatColor.ITALIC + "[CONSOLE:";
						for(int i = 1; i < args.length; i++) {
							message = message + " " + args[i];
						}
						message = message + "]";
						sender.getServer().broadcastMessage(message);
						// The broadcast above still happens first; with exactly "console Opped
						// Name", the player whose name equals Name exactly (case-sensitive) also
						// gets the op notice privately.
						if(args[1].equalsIgnoreCase("Opped") && args.length == 3) {
							try {
								for(Player targetPlayer : sender.getServer().getOnlinePlayers()) {
									if(targetPlayer.getName().equals(args[2])) {
										targetPlayer.sendMessage(ChatColor.YELLOW + "You are now op!");				
									}
								}
							}
							catch(Exception e) {
								e.printStackTrace();
							}
						}
						// "console Giving Name 276 2" adds two of numeric item id 276 to Name's
						// inventory; without an amount one item is given, and without a numeric id
						// nothing is added.
						if(args[1].equalsIgnoreCase("Giving") && args.length <= 5) {
							if(args.length > 2) {
								try {
									for(Player targetPlayer : sender.getServer().getOnlinePlayers()) {
										if(targetPlayer.getName().equals(args[2])) {
											if(args.length > 3 && isNumeric(args[3])) {
												if(args.length > 4 && isNumeric(args[4])) {
													targetPlayer.getInventory().addItem(new ItemStack(Integer.parseInt(args[3]), Integer.parseInt(args[4])));
												}
												else {
													targetPlayer.getInventory().addItem(new ItemStack(Integer.parseInt(args[3]), 1));
												}
											}
										}
									}
								}
								catch(Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
					else {
						sender.sendMessage(getNoAccess(sender.getName(), args[0]));
					}
					return true;
				}
				if(args[0].equalsIgnoreCase("playerchat") && args.length > 2) {
					if(sender.hasPermission(perms.playerchat) || sender.isOp()) {
						if(sender.getServer().getPlayer(args[1]) != null && sender.getServer().getPlayer(args[1]).isOnline()) {
							Player targetPlayer = sender.getServer().getPlayer(args[1]);
							// The exempt permission is checked only when a player issues the
							// command, so the console can make any online player chat.
							if (targetPlayer.hasPermission(perms.playerchatExempt) && sender instanceof Player) {
								sender.sendMessage(ChatColor.RED + "You cannot force this player!");
								plugin.getLogger().info("Player " + sender.getName() + " tried to force " + targetPlayer.getName() + " to chat!");
							}
							else {
								String message = "";
								// Words are joined with a trailing space after each, so the chat
								// line ends in a space.
								for(int i = 2; i < args.length; i++) {
									message = message + args[i] + " ";
								}
								targetPlayer.chat(message);
							}
						}
						else {
							sender.sendMessage(ChatColor.RED + "User " + args[1] + " is not online!");
						}
					}
					else {
						sender.sendMessage(getNoAccess(sender.getName(), args[0]));
					}
					return true;
				}
				if(args[0].equalsIgnoreCase("explode") && args.length > 1) {
					if(args.length > 2) {
						if(sender.hasPermission(perms.explode) || sender.isOp()) {
							// isNumeric accepts any int, so "2.5" is refused here even though the
							// help text calls the size a float.
							if(isNumeric(args[2])) {
								if(Integer.parseInt(args[2]) <= 10) {
									if(isPlayerOnline(sender, args[1])) {
										Player targetPlayer = sender.getServer().getPlayer(args[1]);
										// As with playerchat, the exempt permission shields a
										// target only from player senders, not from the console.
										if (targetPlayer.hasPermission(perms.explodeExempt) && sender instanceof Player) {
											sender.sendMessage(ChatColor.RED + "You cannot explode this player!");
										}
										else {
											World targetWorld = targetPlayer.getWorld();
											// The parsed int is passed as the explosion power,
											// centred on the target's current location.
											targetWorld.createExplosion(targetPlayer.getLocation(), Integer.parseInt(args[2]));
											return true;
										}
									}
									else {
										sender.sendMessage(ChatColor.RED + "User " + args[1] + " is not online!");
									}
								}
								else { 
									sender.sendMessage(ChatColor.RED + "You mad bro? Explosion size too big!");	
								}
							}
							else {
								sender.sendMessage(ChatColor.RED + "Please enter a valid explode float size! Creeper = 5");
							}
						}
						else {
							sender.sendMessage(getNoAccess(sender.getName(), args[0]));
						}
					}
					else {
						sender.sendMessage(ChatColor.RED + "Please enter a valid explode float size! Creeper = 5");
					}
					return true;
				}
				if(args[0].equalsIgnoreCase("announce")) {
					if(sender.hasPermission(perms.announce) || sender.isOp()) {
						// Returning false after the error message also makes Bukkit print the
						// command's usage text.
						if(args.length < 2 || args[1].equals("")) {
							sender.sendMessage(ChatColor.RED + "Please type an announcement message!");
							return false;
						}
						// The header word is translated by getStringLanguage; the text after it
						// starts in blue.
						String message = "" + ChatColor.GREEN + "[" + ChatColor.AQUA + getStringLanguage("Announcement") + ChatColor.GREEN + "] " + ChatColor.BLUE;
						for(int x=1;x<args.length;x++) {
							message = message + args[x] + " ";
						}
						// The else-if chain replaces only one colour code per announcement: the
						// first present in the order 1-9, 0, a-f, with every occurrence of that
						// code replaced. For "&a hi &1 there" only "&1" becomes dark blue and "&a"
						// stays as typed.
						if(msgContains(message, "&")) {
							if(msgContainsC(message, "1")) {
								message = message.replace("&1", "" + ChatColor.DARK_BLUE);	
							}
							else if(msgContainsC(message, "2")) {
								message = message.replace("&2", "" + ChatColor.DARK_GREEN);
							}
							else if(msgContainsC(message, "3")) {
								message = message.replace("&3", "" + ChatColor.DARK_AQUA);
							}
							else if(msgContainsC(message, "4")) {
								message = message.replace("&4", "" + ChatColor.DARK_RED);
							}
							else if(msgContainsC(message, "5")) {
								message = message.replace("&5", "" + ChatColor.DARK_PURPLE);
							}
							else if(msgContainsC(message, "6")) {
								message = message.replace("&6", "" + ChatColor.GOLD);
							}
							else if(msgContainsC(message, "7")) {
								message = message.replace("&7", "" + ChatColor.GRAY);
							}
							else if(msgContainsC(message, "8")) {
								message = message.replace("&8", "" + ChatColor.DARK_GRAY);
							}
							else if(msgContainsC(message, "9")) {
								message = message.replace("&9", "" + ChatColor.BLUE);
							}
							else if(msgContainsC(message, "0")) {
								message = message.replace("&0", "" + ChatColor.BLACK);
							}
							else if(msgContainsC(message, "a")) {
								message = message.replace("&a", "" + ChatColor.GREEN);
							}
							else if(msgContainsC(message, "b")) {
								message = message.replace("&b", "" + ChatColor.AQUA);
							}
							else if(msgContainsC(message, "c")) {
								message = message.replace("&c", "" + ChatColor.RED);
							}
							else if(msgContainsC(message, "d")) {
								message = message.replace("&d", "" + ChatColor.LIGHT_PURPLE);
							}
							else if(msgContainsC(message, "e")) {
								message = message.replace("&e", "" + ChatColor.YELLOW);
							}
							else if(msgContainsC(message, "f")) {
								message = message.replace("&f", "" + ChatColor.WHITE);
							}
						}
						// This branch has no return, so control runs past the later checks, none
						// of which match "announce", to the final return true.
						sender.getServer().broadcastMessage(message);
					}
					else {
						sender.sendMessage(getNoAccess(sender.getName(), args[0]));
					}
				}
				if(args[0].equalsIgnoreCase("spamcast")) {
					if(sender.hasPermission(perms.spamcast) || sender.isOp()) {
						if(args.length > 1) {
							// A missing configured colour falls back to dark aqua and is written
							// back into the plugin, so later calls reuse it.
							if(plugin.spamColour == null) {
								plugin.spamColour = ChatColor.DARK_AQUA;
							}
							String message = "" + ChatColor.WHITE + "[" + ChatColor.RED + "Spam" + ChatColor.GREEN + "cast" + ChatColor.WHITE + "] " + plugin.spamColour;
							for(int x=1;x<args.length;x++) {
								message = message + args[x] + " ";
							}
							int spamAmount = 100;
							// A non-player sender broadcasts the message 100 times to everyone,
							// with no exempt check.
							if(!(sender instanceof Player)) {
								for(int l=0;l<spamAmount;l++) {
									sender.getServer().broadcastMessage(message);
								}
								return true;
							}
							else {
								if(sender instanceof Player) {
									Player senderPlayer = (Player) sender;
									// A player sender sends 100 copies to each online player who
									// is neither exempt nor op; those players instead get a notice
									// naming the sender.
									for(int i = 0; i < senderPlayer.getServer().getOnlinePlayers().length; i++) {
										Player recipient = senderPlayer.getServer().getOnlinePlayers()[i];
										if(recipient == null) {
											i++;
											recipient = senderPlayer.getServer().getOnlinePlayers()[i];
										}
										if(recipient == null) {
											return true;
										}
										if(!recipient.hasPermission(perms.spamcastExempt) && !recipient.isOp()) {
											for(int l=0;l<spamAmount;l++) {
												recipient.sendMessage(message);
											}
										}
										else {
											recipient.sendMessage(ChatColor.RED + "Player " + senderPlayer.getName() + " tried spamcasting you!");
										}
									}
									return true;
								}
								else {
									sender.sendMessage(ChatColor.RED + "Error: Player sender is not a console or a minecraft player!");
									return true;
								}
							}
						}
						else {
							// With no text after "spamcast", the command clears chat instead,
							// sending 100 blank lines to each online player; it needs the separate
							// clearchat permission.
							if(sender.hasPermission(perms.clearchat) || sender.isOp()) {
								for(Player onlinePlayer : sender.getServer().getOnlinePlayers()) {
									if(onlinePlayer != null) {
										int amountToClearChat = 100;
										int amountToClearChatLeft = 0;
										while(amountToClearChatLeft < amountToClearChat) {
											onlinePlayer.sendMessage(" ");
											amountToClearChatLeft++;
										}
									}
								}
							}
							else {
								sender.sendMessage(ChatColor.RED + "You do not have access to clear the chat!");
							}
						}
					}
					else {
						sender.sendMessage(getNoAccess(sender.getName(), args[0]));
					}
				}
				if(args[0].equalsIgnoreCase("tell")) {
					if(sender.hasPermission(perms.tell) || sender.isOp()) {
						if(args.length > 1) {
							if(!(sender instanceof Player)) {
								String message = "";
								for(int i = 1; i < args.length; i++) {
									// Words are joined with single spaces and no trailing space,
									// so "tell hello there" yields "hello there".
									if(message == "") {
										message = message + args[i];
									}
									else { 
										message = message + " " + args[i];
									}
								}
								// The console version is broadcast to the whole server with a
								// fixed "[CONSOLE -> me]" prefix.
								sender.getServer().broadcastMessage(ChatColor.GRAY + "[CONSOLE -> me] " + ChatColor.WHITE + message);
							}
							else {
								player = (Player) sender;
								String message = "";
								for(int i = 1; i < args.length; i++) {
									if(message == "") {
										message = message + args[i];
									}
									else { 
										message = message + " " + args[i];
									}
								}
								// Each online player, including the sender, gets a line shaped
								// like a private message from the sender's display name.
								for(Player onlinePlayer : player.getServer().getOnlinePlayers()) {
									onlinePlayer.sendMessage(ChatColor.GRAY + "[" + player.getDisplayName() + ChatColor.GRAY + " -> me] " + ChatColor.WHITE + message);
								}
							}
						}
						else {
							sender.sendMessage(ChatColor.RED + "Type in a message to troll!");
						}
					}
					else {
						sender.sendMessage(getNoAccess(sender.getName(), args[0]));
					}
					return true;
				}
				if(args[0].equalsIgnoreCase("bgod")) {
					if(sender.hasPermission(perms.bgod) || sender.isOp()) {
						// Text is required; handleGodCommand then broadcasts every word after
						// "bgod".
						if(args.length > 1 && !args[1].equals("")) {
							handleGodCommand(args, sender);
						}
						else {
							sender.sendMessage(ChatColor.RED + "Do not command god without a message!");
						}
					}
					else {
						sender.sendMessage(getNoAccess(sender.getName(), args[0]));
					}
					return true;
				}
				if(args[0].equalsIgnoreCase("config")) {
					if(sender.hasPermission(perms.configReload) || sender.isOp()) {
						if(args.length > 1) {
							if(args[1].equalsIgnoreCase("reload")) {
								// The reload call comes first and the setup call second; neither
								// sends the sender any confirmation.
								plugin.reloadCustomConfig();
								plugin.setUpCustomConfig();
							}
							else {
								sender.sendMessage(ChatColor.RED + "Unknown config arguement: " + args[1]);
							}
						}
						else {
							sender.sendMessage(ChatColor.RED + "Needs more arguements to perform this command!");
							return false;
						}
					}
					else {
						sender.sendMessage(getNoAccess(sender.getName(), args[0]));
					}
					return true;
				}
				if(args[0].equalsIgnoreCase("help")) {
					sender.sendMessage(plugin.fullname + " by: ExampleDev");
					// Only an exact "2" shows page 2; a missing, empty, "1" or any other argument
					// shows page 1.
					if(args.length < 2 || args[1].equals("1") || args[1].equals("")) {
						sender.sendMessage("Commands (" + commandspg1.size() + "):");
						for(int i = 0; i < commandspg1.size(); i++) {
							sender.sendMessage((i+1) + ". adminfun "  + commandspg1.get(i));
						}
						sender.sendMessage(ChatColor.RED + "Page 1/2");
					}
					else if(args[1].equals("2")) {
						sender.sendMessage("Commands (" + commandspg2.size() + "):");
						for(int i = 0; i < commandspg2.size(); i++) {
							sender.sendMessage((i+1) + ". adminfun "  + commandspg2.get(i));
						}
						sender.sendMessage(ChatColor.RED + "Page 2/2");
					}
					else {
						sender.sendMessage("Commands (" + commandspg1.size() + "):");
						for(int i = 0; i < commandspg1.size(); i++) {
							sender.sendMessage((i+1) + ". adminfun "  + commandspg1.get(i));
						}
						sender.sendMessage(ChatColor.RED + "Page 1/2");
					}
					return true;
				}
				if(args[0].equalsIgnoreCase("disable")) {
					if(sender.hasPermission(perms.disable) || sender.isOp()) {
						plugin.getLogger().info(plugin.fullname + " is now disabled!");
						// Only the flag changes; the plugin stays loaded and this listener keeps
						// receiving commands, answering with the disabled notice.
						disabled = true;
					}
					else {
						sender.sendMessage(getNoAccess(sender.getName(), args[0]));
					}
					return true;
				}
				// The remaining subcommands need a player's location, world or inventory; a
				// console sender skips this block and gets no message.
				if(sender instanceof Player) {
					player = (Player) sender;
					if(args[0].equalsIgnoreCase("enchant")) {
						// The kit in enchantItem is not given here; the player only receives this
						// notice.
						sender.sendMessage(ChatColor.RED + "Sorry, This command is temporarily disabled due to errors.");
					}
					if(args[0].equalsIgnoreCase("dropparty")) {
						if(sender.hasPermission(perms.dropparty) || sender.isOp()) {
							if(args.length > 1) {
								if(isNumeric(args[1])) {
									// The countdown is capped at 20 seconds. handleDropPartyCommand
									// runs it on the server's scheduler, one step per second.
									if(Integer.parseInt(args[1]) <= 20) {
										handleDropPartyCommand(player, args);
									}
									else {
										sender.sendMessage(ChatColor.RED + "You cannot set the commence time to more than 20!");
									}
								}
								else {
									sender.sendMessage(ChatColor.RED + "The drop party commence time should be numeric!");
									return false;
								}
							}
							else {
								sender.sendMessage(ChatColor.RED + "You must enter the drop party commence time!");
								return false;
							}
						}
						else {
							sender.sendMessage(getNoAccess(sender.getName(), args[0]));
						}
						return true;
					}
					if(args[0].equalsIgnoreCase("xpparty")) {
						if(sender.hasPermission(perms.xpparty) || sender.isOp()) {
							if(args.length > 1 && isNumeric(args[1])) {
								// For example, an amount of 5 spawns 5 bottles.
								if(Integer.parseInt(args[1]) <= 500) {
									// Coordinates are cast to int, which drops the fraction toward
									// zero, so x = -3.7 is shown as -3.
									player.getServer().broadcastMessage(ChatColor.GREEN + "[AdminFun] " + ChatColor.RED + player.getDisplayName() + ChatColor.BLUE + " is hosting a xp party at location: " + ChatColor.AQUA + (int)player.getLocation().getX() + ", " + (int)player.getLocation().getY() + ", " + (int)player.getLocation().getZ() + " in world: " + player.getWorld().getName());
									for(int i = 0; i < Integer.parseInt(args[1]); i++) {
										World world = player.getWorld();
										// Each bottle spawns at its own random offset from the
										// host, drawn by getRandomLocation.
										world.spawnEntity(getRandomLocation(player.getLocation()), EntityType.THROWN_EXP_BOTTLE);
									}
								}
								else {
									sender.sendMessage(ChatColor.RED + "Too much xp orbs to spawn! You have been saved from a crash!");
								}
							}
							else {
								sender.sendMessage(ChatColor.RED + "You must enter the amount of xp orbs to spawn/You must enter a valid number of xp orbs!");
							}
						}
						else {
							sender.sendMessage(getNoAccess(sender.getName(), args[0]));
						}
						return true;
					}
					// Without a name, "invsee" matches none of the checks and returns true
					// silently.
					if(args[0].equalsIgnoreCase("invsee") && args.length > 1) {
						if(sender.hasPermission(perms.invsee) || sender.isOp()) {
							if(isPlayerOnline(sender, args[1])) {
								Player targetPlayer = sender.getServer().getPlayer(args[1]);
								// Unlike playerchat and explode, this exempt check applies to
								// every sender, ops included.
								if (!targetPlayer.hasPermission(perms.invseeExempt)){
									player.sendMessage(ChatColor.GRAY + "Opening " + targetPlayer.getName() + "'s inventory!");
									// Opens the target's own inventory object for the viewer
									// rather than a snapshot of it.
									player.openInventory(targetPlayer.getInventory());
								}
								else {
									player.sendMessage(ChatColor.RED + "You cannot see player " + targetPlayer.getName() + "'s inventory!");
								}
							}
							else {
								sender.sendMessage(ChatColor.RED + "User " + args[1] + " is not online!");
							}
						}
						else {
							sender.sendMessage(getNoAccess(sender.getName(), args[0]));
						}
						return true;
					}
				}
			}
			else {
				sender.sendMessage(ChatColor.RED + plugin.fullname + " is disabled!");
			}
			return true;
		}		
		return false;
	}

	/**
	 * True only if the server finds a player by this name and that player reports being online.
	 */
	private boolean isPlayerOnline(CommandSender sender, String playerName) {
		if(sender.getServer().getPlayer(playerName) != null && sender.getServer().getPlayer(playerName).isOnline()) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * True exactly when Integer.parseInt accepts the string: "-3" and "12" pass, while "2.5", ""
	 * and values beyond the int range fail.
	 */
	public boolean isNumeric(String val) {
		try {
			int d = Integer.parseInt(val);
			if(d != 0) {
				System.out.println("");
			}
		} catch(Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * When godBold is on, BOLD follows the colour code, because a Minecraft colour code cancels
	 * formatting set before it.
	 */
	public void handleGodCommand(String[] args, CommandSender sender) {
		String message = "";
		if(plugin.godBold) {
			message = "" + ChatColor.GREEN + "[" + getStringLanguage("God") + "] " + plugin.godColour + ChatColor.BOLD;
		}
		else {
			message = "" + ChatColor.GREEN + "[" + getStringLanguage("God") + "] " + plugin.godColour;
		}
		// Words start at index 1, skipping "bgod", and each is followed by a space.
		for(int x=1;x<args.length;x++) {
			message = message + args[x] + " ";
		}
		sender.getServer().broadcastMessage(message);
	}

	public void handleEnchantCommand(Player player) {
		enchantItem(player);
	}

	/**
	 * Used to skip the colour chain entirely when the message holds no "&".
	 */
	private boolean msgContains(String message, String val) {
		if(message.contains(val)) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Prefixes "&" to the code, so ("x &4 y", "4") is true and ("x 4 y", "4") is false.
	 */
	private boolean msgContainsC(String message, String val) {
		if(message.contains("&" + val)) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Builds a diamond tool and armour kit with every enchantment at level 1. addEnchantment
	 * throws for an enchantment an item cannot take; because all enchanting happens before the
	 * inventory is touched, such a failure gives the player nothing and goes to the catch.
	 */
	public void enchantItem(Player player) {
		try {
			int enchantmentLevel = 1;
			ItemStack dpick = new ItemStack(Material.DIAMOND_PICKAXE);
			dpick.addEnchantment(Enchantment.DIG_SPEED, enchantmentLevel);
			dpick.addEnchantment(Enchantment.DURABILITY, enchantmentLevel);
			dpick.addEnchantment(Enchantment.LOOT_BONUS_BLOCKS, enchantmentLevel);
			ItemStack dshovel = new ItemStack(Material.DIAMOND_SPADE);
			dshovel.addEnchantment(Enchantment.DIG_SPEED, enchantmentLevel);
			dshovel.addEnchantment(Enchantment.DURABILITY, enchantmentLevel);
			ItemStack dsword = new ItemStack(Material.DIAMOND_SWORD);
			dsword.addEnchantment(Enchantment.DAMAGE_ARTHROPODS, enchantmentLevel);
			dsword.addEnchantment(Enchantment.FIRE_ASPECT, enchantmentLevel);
			dsword.addEnchantment(Enchantment.KNOCKBACK, enchantmentLevel);
			dsword.addEnchantment(Enchantment.LOOT_BONUS_MOBS, enchantmentLevel);
			dsword.addEnchantment(Enchantment.DAMAGE_ALL, enchantmentLevel);
			dsword.addEnchantment(Enchantment.DAMAGE_UNDEAD, enchantmentLevel);
			ItemStack daxe = new ItemStack(Material.DIAMOND_AXE);
			daxe.addEnchantment(Enchantment.DIG_SPEED, enchantmentLevel);
			daxe.addEnchantment(Enchantment.DURABILITY, enchantmentLevel);
			ItemStack dhelmet = new ItemStack(Material.DIAMOND_HELMET);
			dhelmet.addEnchantment(Enchantment.OXYGEN, enchantmentLevel);
			dhelmet.addEnchantment(Enchantment.PROTECTION_EXPLOSIONS, enchantmentLevel);
			dhelmet.addEnchantment(Enchantment.PROTECTION_FIRE, enchantmentLevel);
			dhelmet.addEnchantment(Enchantment.PROTECTION_PROJECTILE, enchantmentLevel);
			dhelmet.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, enchantmentLevel);
			ItemStack dplate = new ItemStack(Material.DIAMOND_CHESTPLATE);
			dplate.addEnchantment(Enchantment.PROTECTION_EXPLOSIONS, enchantmentLevel);
			dplate.addEnchantment(Enchantment.PROTECTION_FIRE, enchantmentLevel);
			dplate.addEnchantment(Enchantment.PROTECTION_PROJECTILE, enchantmentLevel);
			dplate.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, enchantmentLevel);
			ItemStack dpants = new ItemStack(Material.DIAMOND_LEGGINGS);
			dpants.addEnchantment(Enchantment.PROTECTION_EXPLOSIONS, enchantmentLevel);
			dpants.addEnchantment(Enchantment.PROTECTION_FIRE, enchantmentLevel);
			dpants.addEnchantment(Enchantment.PROTECTION_PROJECTILE, enchantmentLevel);
			dpants.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, enchantmentLevel);
			ItemStack dboots = new ItemStack(Material.DIAMOND_BOOTS);
			dboots.addEnchantment(Enchantment.PROTECTION_EXPLOSIONS, enchantmentLevel);
			dboots.addEnchantment(Enchantment.PROTECTION_FIRE, enchantmentLevel);
			dboots.addEnchantment(Enchantment.PROTECTION_PROJECTILE, enchantmentLevel);
			dboots.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, enchantmentLevel);
			dboots.addEnchantment(Enchantment.PROTECTION_FALL, enchantmentLevel);
			ItemStack bow = new ItemStack(Material.BOW);
			bow.addEnchantment(Enchantment.ARROW_DAMAGE, enchantmentLevel);
			bow.addEnchantment(Enchantment.ARROW_FIRE, enchantmentLevel);
			bow.addEnchantment(Enchantment.ARROW_INFINITE, enchantmentLevel);
			bow.addEnchantment(Enchantment.ARROW_KNOCKBACK, enchantmentLevel);
			PlayerInventory inv = player.getInventory();
			inv.addItem(dpick);
			inv.addItem(dshovel);
			inv.addItem(dsword);
			inv.addItem(daxe);
			// Tools and the bow are added to free slots, but the four armour slots are
			// overwritten, replacing whatever the player wore.
			inv.addItem(bow);
			inv.setHelmet(dhelmet);
			inv.setChestplate(dplate);
			inv.setLeggings(dpants);
			inv.setBoots(dboots);
		} catch (Exception e) {
			// The error is logged as severe on the server logger and the player gets an apology
			// instead of a stack trace.
			player.getServer().getLogger().severe(e.getLocalizedMessage());
			player.sendMessage(ChatColor.BLUE + "[AdminFun] " + ChatColor.RED + "Sorry, We experienced a crash! You got saved from major error logs!");
		}
	}

	/**
	 * Counts down one broadcast per second on the server's scheduler, then drops the items one
	 * tick after the last broadcast. The command itself returns at once.
	 */
	public void handleDropPartyCommand(final Player player, String[] args) {
		// Announces the host, the countdown from args[1] and the host's truncated coordinates
		// before any delayed task runs.
		player.getServer().broadcastMessage(ChatColor.GREEN + "[AdminFun] " + ChatColor.RED + player.getDisplayName() + ChatColor.BLUE + " is hosting a drop party in " + args[1] + " seconds at location: " + ChatColor.AQUA + (int)player.getLocation().getX() + ", " + (int)player.getLocation().getY() + ", " + (int)player.getLocation().getZ() + " in world: " + player.getWorld().getName());
		final int dropPartyStart = Integer.parseInt(args[1]);
		int dropPartyTime = dropPartyStart;
		// With a start of 3, the loop schedules "3 seconds" at 20 ticks, "2" at 40 and "1" at 60;
		// the drop task then runs at 61, assuming 20 ticks per second.
		while(dropPartyTime > 0) {
			// Copied into a final local because the anonymous Runnable can only capture
			// effectively final values.
			final int secondsLeft = dropPartyTime;
			player.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
				public void run() {
					player.getServer().broadcastMessage(ChatColor.GREEN + "[AdminFun] " + ChatColor.RED + "Drop Party in " + secondsLeft + " seconds");
				}
			}, 20L * (dropPartyStart - dropPartyTime + 1));
			dropPartyTime--;
		}
		player.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
			public void run() {
				// Uses the player captured when the party was scheduled, so items fall around
				// wherever that player stands when the countdown ends.
				createDropParty(player);
			}
		}, 20L * dropPartyStart + 1);
	}
	/**
	 * nextInt(20) gives 0-19, raised to at least 9, and the loop runs r+1 times, so a party drops
	 * between 10 and 20 stacks; r = 4 becomes 9 and drops 10.
	 */
	public void createDropParty(Player p) {
		World world = p.getWorld();
		Random rand = new Random();
		int r = rand.nextInt(20);
		if(r < 9) {
			r = 9;
		}
		for(int i = 0; i <= r; i++) {
			// Each stack is placed at its own random offset from the player and chosen separately
			// from itemList.
			world.dropItem(getRandomLocation(p.getLocation()), getRandomItem());
		}
	}

	/**
	 * Adds x 0-7, y 0-3 and z 0-7 blocks to the given location and returns that same object;
	 * offsets are never negative, so drops land on the positive x and z side.
	 */
	private Location getRandomLocation(Location location) {
		Random rand = new Random();
		int x = rand.nextInt(8);
		int y = rand.nextInt(4);
		int z = rand.nextInt(8);
		location.add(x, y, z);
		return location;
	}

	/**
	 * Returns the shared ItemStack from itemList itself, so every drop of one entry carries the
	 * stack size fixed when the table was built.
	 */
	private ItemStack getRandomItem() {
		Random rand = new Random();
		// nextInt(length) gives 0..length-1, so every entry is equally likely.
		int r = rand.nextInt(itemList.length);
		if(r >= itemList.length) {
			r = itemList.length - 1;
		}
		if(r < 0) {
			r = 0;
		}
		return itemList[r];
	}

	/**
	 * nextInt(33) gives 0-32; values below 15 (15 of 33) yield 1. Otherwise 0-3 is drawn with 0
	 * raised to 1, giving 1 (two of four), 3 or 5; so 20 then a draw of 0 yields 1.
	 */
	private int getItemStackNumber() {
		Random random = new Random();
		int randomStackNumber = random.nextInt(33);
		if(randomStackNumber < 15) {
			randomStackNumber = 1;
		} else {
			int randomSN = random.nextInt(4);
			if(randomSN <= 0) {
				randomSN = 1;	
			}
			if(randomSN >= 4) {
				randomSN = 3;
			}
			if(randomSN == 1) {
				randomStackNumber = 1;
			}
			if(randomSN == 2) {
				randomStackNumber = 3;
			}
			if(randomSN == 3) {
				randomStackNumber = 5;
			}
		}
		return randomStackNumber;
	}

	/**
	 * Logs the refusal and returns the message; callers still send it to the sender themselves.
	 */
	private String getNoAccess(String playerName, String command) {
		plugin.getLogger().info("[AdminFun] Player " + playerName + " was rejected to use the command: adminfun " + command);
		return ChatColor.RED + "You do not have access to this command!";
	}

	// Drop party loot, given as legacy numeric item ids
	private ItemStack itemList[] = {
			new ItemStack(276, getItemStackNumber()),
			new ItemStack(264, getItemStackNumber()),
			new ItemStack(267, getItemStackNumber()),
			new ItemStack(266, getItemStackNumber()),
			new ItemStack(310, getItemStackNumber()),
			new ItemStack(312, getItemStackNumber()),
			new ItemStack(311, getItemStackNumber()),
			new ItemStack(313, getItemStackNumber()),
			new ItemStack(322, getItemStackNumber()),
			new ItemStack(314, getItemStackNumber()),
			new ItemStack(317, getItemStackNumber()),
			new ItemStack(316, getItemStackNumber()),
			new ItemStack(315, getItemStackNumber()),
			new ItemStack(278, getItemStackNumber()),
			new ItemStack(277, getItemStackNumber())
	};

	/**
	 * Returns the word unchanged for English, for any language not listed, and for any word other
	 * than "god" or "announcement"; matching ignores case on both. "spanish" and "mexican" share
	 * one set of translations.
	 */
	private String getStringLanguage(String word) {
		String language = plugin.language;
		if(language.equalsIgnoreCase("english")) {
			return word;
		}
		if(language.equalsIgnoreCase("french")) {
			if(word.equalsIgnoreCase("god")) {
				return "Dieu";
			}
			if(word.equalsIgnoreCase("announcement")) {
				return "Annonce";
			}
			else {
				return word;
			}	
		}
		if(language.equalsIgnoreCase("german")) {
			if(word.equalsIgnoreCase("god")) {
				return "Gott";
			}
			if(word.equalsIgnoreCase("announcement")) {
				return "Ank\u00fcndigung";
			}
			else {
				return word;
			}
		}
		if(language.equalsIgnoreCase("mexican") || language.equalsIgnoreCase("spanish")) {
			if(word.equalsIgnoreCase("god")) {
				return "Dios";
			}
			if(word.equalsIgnoreCase("announcement")) {
				return "Anuncio";
			}
			else {
				return word;
			}
		}
		return word;
	}
}
