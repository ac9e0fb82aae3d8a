/*
 * Handles the /adminfun (or /af) command by dispatching on its first argument to chat, broadcast,
 * world and inventory actions, most of them gated by a permission node from Permissions or by
 * operator status. An instance-wide disabled flag blocks every subcommand but enable while set.
 * The disable subcommand sets it, and only enable from a non-player sender clears it. Several
 * branches read settings held on the AdminFun plugin: explosion cap, spam colour, god styling,
 * language and the drop-party item list. The drop party uses the server scheduler to announce a
 * countdown and then drop random items around the host. Helper methods build enchanted gear,
 * random offsets and items, translate "&" colour codes and print a two-page help listing.
 */
package net.elbenix.faris.adminfun;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * One instance holds the disabled flag for every sender, so a disable issued by one sender
 * silences the plugin's subcommands for all of them.
 */
public class CommandListener implements CommandExecutor {
	
	private AdminFun plugin;
	/**
	 * Supplies the permission node fields checked by each subcommand branch.
	 */
	private Permissions perms = new Permissions();
	/**
	 * Filled once by setUpCommandList with the usage strings for help page 1; the help output
	 * itself is written as literal text in sendHelpMessage.
	 */
	private List<String> commandspg1 = new ArrayList<String>();
	private List<String> commandspg2 = new ArrayList<String>();
	
	/**
	 * Starts false. While true, the bare command and every subcommand except enable reply that the
	 * plugin is disabled.
	 */
	private boolean disabled = false;
	
	public CommandListener(AdminFun plugin) {
		this.plugin = plugin;
		setUpCommandList();
	}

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
		commandspg2.add("fakeop <Username>");
		commandspg2.add("fakequit");
	}

	/**
	 * Returns false, letting Bukkit print the command's usage, when the name is neither adminfun
	 * nor af or the sender lacks the adminfun node. It also returns false after the error message
	 * for announce with no text, config with no action, and dropparty with a missing or
	 * non-numeric time. Every other path returns true.
	 */
	public boolean onCommand(CommandSender sender, Command command, String label,
			String[] args) {
		// The bare command with no arguments shows help page 1, or the disabled notice.
		if ((command.getName().equalsIgnoreCase("adminfun") || command
				.getName().equalsIgnoreCase("af"))
				&& sender.hasPermission(perms.adminfun) && args.length == 0) {
			if (!disabled){
				sendHelpMessage(sender, 1);
			} else {
				sender.sendMessage(ChatColor.RED + plugin.fullname + " is disabled!");
			}
			return true;
		} else if ((command.getName().equalsIgnoreCase("adminfun") || command
				.getName().equalsIgnoreCase("af"))
				&& args.length > 0 && sender.hasPermission(perms.adminfun)) {
			// Enable is tested before the disabled gate below, so it stays reachable while the
			// plugin is disabled. It still needs the adminfun node from the outer condition.
			if (args[0].equalsIgnoreCase("enable")){
				if (!(sender instanceof Player)){
					if (!disabled){
						sender.sendMessage(ChatColor.RED + "AdminFun is already enabled!");
					} else {
						plugin.getLogger().info(plugin.fullname + " is now enabled!");
						sender.sendMessage(ChatColor.RED + "[AdminFun] " + ChatColor.GREEN + plugin.fullname + " is now enabled!");
						disabled = false;
					}
				} else {
					sender.sendMessage(ChatColor.RED + "Only console can use this command! Please contact the owner to enable it!");
				}
				return true;
			}
			if (!disabled){
				// Only player senders are logged, and only when consoleLogging is on; just the
				// subcommand word is recorded, not its further arguments.
				if (sender instanceof Player && plugin.consoleLogging == true) {
					plugin.getLogger().info("Player " + sender.getName() + " issued the command: adminfun " + args[0]);
				}
			} else {
				sender.sendMessage(ChatColor.RED + plugin.fullname + " is disabled!");
				return true;
			}
			
			// Assigned later by the tell branch and by the player-only block, which need the
			// sender as a Player.
			Player p = null;
			// With no message text, "console" matches no branch here or below, and the method ends
			// on its final return true with no reply.
			if (args[0].equalsIgnoreCase("console") && args.length > 1) {
				if (sender.hasPermission(perms.console) || sender.isOp()) {
					// For example, "/af console Hello world" broadcasts "[CONSOLE: Hello world]"
					// in grey italics to everyone.
					String message = ChatColor.GRAY + "" + ChatColor.ITALIC + "[CONSOLE:";
					for (int i = 1; i < args.length; i++) {
						message += " " + args[i];
					}
					message += "]";
					sender.getServer().broadcastMessage(message);
					// For example, "/af console Opped Steve" broadcasts "[CONSOLE: Opped Steve]"
					// and also sends Steve a private "You are now op!", without changing his op
					// status. Any exception from the lookup is swallowed, so the broadcast still
					// stands.
					if (args[1].equalsIgnoreCase("Opped")) {
						if (args.length == 3){
							try {
								Player targetPlayer = Bukkit.getPlayer(args[2]);
								if (targetPlayer != null && targetPlayer.isOnline()) {
									targetPlayer.sendMessage(ChatColor.YELLOW + "You are now op!");
								}
							} catch (Exception e) {
							}
						}
					}
				} else {
					sender.sendMessage(this.getNoAccess(sender.getName(), args[0]));
				}
				return true;
			}
			// Sends only a message to the target and never changes op status. Unlike most
			// branches, there is no op fallback: the fakeop node alone is checked.
			if (args[0].equalsIgnoreCase("fakeop")) {
				if (sender.hasPermission(perms.fakeop)) {
					if (args.length == 2) {
						String targetPlayerName = args[1];
						Player targetPlayer = Bukkit.getPlayer(targetPlayerName);
						// The typed name is replaced with the found player's own name, so the
						// replies use the exact spelling.
						if (targetPlayer != null){
							targetPlayerName = targetPlayer.getName();
							if (targetPlayer.isOnline()) {
								targetPlayer.sendMessage(ChatColor.YELLOW + "You are now op!");
							} else {
								sender.sendMessage(ChatColor.DARK_RED + targetPlayerName + ChatColor.RED + " is not online!");
							}
						} else {
							sender.sendMessage(ChatColor.DARK_RED + targetPlayerName + ChatColor.RED + " is not online or does not exist!");
							return true;
						}
					} else {
						sender.sendMessage(ChatColor.RED + "Too many/less arguements!");
						sender.sendMessage(ChatColor.WHITE + "Usage: /adminfun fakeop <Username>");
					}
				} else {
					sender.sendMessage(this.getNoAccess(sender.getName(), args[0]));
				}
				return true;
			}
			/*
			 * Format:
			 * adminfun playerchat <Username> <Message>
			 * Forces appointed player to chat.
			 */
			if (args[0].equalsIgnoreCase("playerchat") && args.length > 2) {
				// Needs at least a name and one word of text. With fewer arguments, "playerchat"
				// falls through to the final return true silently.
				if (sender.hasPermission(perms.playerchat) || sender.isOp()) {
					Player targetPlayer = Bukkit.getPlayer(args[1]);
					if (targetPlayer == null){
						// The offline lookup is used only to print a name in the reply.
						OfflinePlayer newTargetPlayer = Bukkit.getOfflinePlayer(args[1]);
						if (newTargetPlayer != null){
							sender.sendMessage(ChatColor.DARK_RED + newTargetPlayer.getName() + ChatColor.RED + " is not online!");
						} else {
							sender.sendMessage(ChatColor.RED + "This player is not online.");
						}
						return true;
					}
					if (targetPlayer.isOnline()) {
						// The exempt node protects a target only from player senders; the console
						// can force anyone to chat.
						if (!targetPlayer.hasPermission(perms.playerchatExempt) || !(sender instanceof Player)) {
							String message = "";
							// Words from args[2] onward are joined with a trailing space. For
							// example, "/af playerchat Steve hi all" makes Steve say "hi all ".
							for (int i = 2; i < args.length; i++) {
								message += args[i] + " ";
							}
							targetPlayer.chat(message);
						} else {
							sender.sendMessage(ChatColor.RED + "You cannot force this player!");
							plugin.getLogger().info("Player " + sender.getName() + " tried to force " + targetPlayer.getName() + " to chat!");
						}
					} else {
						sender.sendMessage(ChatColor.RED + "User " + targetPlayer.getName() + " is not online!");
					}
				} else {
					sender.sendMessage(this.getNoAccess(sender.getName(), args[0]));
				}
				return true;
			}
			/*
			 * Format:
			 * adminfun explode <Username> <Float Size>
			 * Explodes player to appointed explode size.
			 */
			if (args[0].equalsIgnoreCase("explode") && args.length > 1) {
				// A name without a size gets the size prompt below, before the permission check is
				// reached.
				if (args.length > 2) {
					if (sender.hasPermission(perms.explode) || sender.isOp()) {
						// isNumeric accepts only whole numbers, so "2.5" is refused even though
						// the usage says float. The parsed int is then passed as the explosion
						// power.
						if (isNumeric(args[2])) {
							// The cap comes from plugin.maxExplodeSize. For example, with a cap of
							// 10, "/af explode Steve 12" replies "Explosion size too big!".
							if (Integer.parseInt(args[2]) <= this.plugin.maxExplodeSize) {
								if (isPlayerOnline(args[1])) {
									Player targetPlayer = Bukkit.getPlayer(args[1]);
									if (targetPlayer == null){
										OfflinePlayer offlineTargetPlayer = Bukkit.getOfflinePlayer(args[1]);
										if (offlineTargetPlayer != null){
											sender.sendMessage(ChatColor.DARK_RED + offlineTargetPlayer.getName() + ChatColor.RED + " is offline!");
										} else {
											sender.sendMessage(ChatColor.RED + "This player does not exist.");
										}
										return true;
									}
									// As with playerchat, the exempt node shields a target only
									// from player senders.
									if (!targetPlayer.hasPermission(perms.explodeExempt) || sender instanceof Player == false) {
										World targetWorld = targetPlayer.getWorld();
										targetWorld.createExplosion(
												targetPlayer.getLocation(), Integer
														.parseInt(args[2]));
									} else {
										sender.sendMessage(ChatColor.RED + "You cannot explode this player!");
									}
								} else {
									sender.sendMessage(ChatColor.RED + "User " + args[1] + " is not online!");
								}
							} else {
								sender.sendMessage(ChatColor.RED + "Explosion size too big!");
							}
						} else {
							sender.sendMessage(ChatColor.RED + "Please enter a valid explode float size! Creeper = 5");
						}
					} else {
						sender.sendMessage(this.getNoAccess(sender.getName(), args[0]));
					}
				} else {
					sender.sendMessage(ChatColor.RED + "Please enter a valid explode float size! Creeper = 5");
				}
				return true;
			}
			/*
			 * Format:
			 * adminfun announce <Message>
			 * Announces message to everyone. Does support colour codes.
			 */
			if (args[0].equalsIgnoreCase("announce")) {
				if (sender.hasPermission(perms.announce) || sender.isOp()) {
					if (args.length < 2) {
						sender.sendMessage(ChatColor.RED + "Please type an announcement message!");
						return false;
					}
					// The text starts green, words are joined with trailing spaces, then "&" codes
					// are converted. For example, "&cHi there" is broadcast as red "Hi there ".
					String message = ChatColor.GREEN + "";
					for (int x = 1; x < args.length; x++) {
						message += "" + args[x] + " ";
					}
					message = replaceAllColours(message);
					sender.getServer().broadcastMessage(message);
				} else {
					sender.sendMessage(this.getNoAccess(sender.getName(), args[0]));
				}
			}
			/*
			 * Format:
			 * adminfun spamcast [<Message>]
			 * The message will be sent to everyone 100 times. If no message is entered
			 * it will attempt to clear the chat. Does support colour codes.
			 * Will not send to users who have the spamcast exempt permission or are opped
			 */
			if (args[0].equalsIgnoreCase("spamcast")) {
				// With text, the message is spammed 100 times. Without text, the branch clears
				// chat instead, which needs the separate clearchat node or op.
				if (sender.hasPermission(perms.spamcast) || sender.isOp()) {
					if (args.length > 1) {
						String message;
						// The default colour is written back onto the plugin field, so it persists
						// for later spamcasts.
						if (plugin.spamColour == null){
							plugin.spamColour = ChatColor.DARK_AQUA;
						}
						message = ChatColor.GOLD + "[" + ChatColor.RED
								+ "Spam" + ChatColor.GREEN + "cast"
								+ ChatColor.GOLD + "] " + plugin.spamColour;
						for (int x = 1; x < args.length; x++) {
							message += args[x] + " ";
						}
						// A non-player sender broadcasts 100 copies to everyone, exempt players
						// and ops included. The player path below filters per recipient.
						int spamAmount = 100;
						if (!(sender instanceof Player)) {
							message = replaceAllColours(message);
							for (int l = 0; l < spamAmount; l++) {
								sender.getServer().broadcastMessage(message);
							}
						} else if (sender instanceof Player) {
							Player playerSender = (Player) sender;
							// The online-player array is fetched again on each pass and each
							// access.
							for (int i = 0; i < playerSender.getServer()
									.getOnlinePlayers().length; i++) {
								// Skip over a null entry in the online player list
								Player recipient = playerSender.getServer()
										.getOnlinePlayers()[i];
								// A null entry is skipped by advancing i one extra step. A second
								// null in a row ends the whole command with true.
								if (recipient == null) {
									i++;
									recipient = playerSender.getServer()
											.getOnlinePlayers()[i];
								}
								if (recipient == null){
									return true;
								}
								// Exempt or op recipients get a warning naming the sender instead
								// of the spam. This includes the sender if they are op.
								if (!recipient.hasPermission(perms.spamcastExempt)){
									if (!recipient.isOp()){
										message = replaceAllColours(message);
										for (int l = 0; l < spamAmount; l++) {
											recipient.sendMessage(message);
										}
									} else {
										recipient.sendMessage(ChatColor.RED +  "Player " + playerSender.getName() + " tried spamcasting you!");
									}
								} else {
									recipient.sendMessage(ChatColor.RED +  "Player " + playerSender.getName() + " tried spamcasting you!");
								}
							}
						} else {
							sender.sendMessage(ChatColor.RED
									+ "Error: Player sender is not console or a minecraft player!");
						}
					} else if (sender.hasPermission(perms.clearchat) || sender.isOp()) {
						for (Player onlinePlayer : sender.getServer()
								.getOnlinePlayers()) {
							if (onlinePlayer != null) {
								// 121 single-space lines are sent to each online player to push
								// earlier chat out of view.
								int amountToClearChat = 121;
								for (int amountToClearChatLeft = 0; amountToClearChatLeft < amountToClearChat; amountToClearChatLeft++) {
									onlinePlayer.sendMessage(" ");
								}
							}
						}
						plugin.getServer().broadcastMessage(ChatColor.GOLD + "Player " + ChatColor.RED 
								+ sender.getName() + ChatColor.GOLD
								+ " cleared the chat!");
					} else {
						sender.sendMessage(ChatColor.RED
								+ "You do not have access to clear the chat!");
					}
				} else {
					sender.sendMessage(this.getNoAccess(sender.getName(), args[0]));
				}
				return true;
			}
			/*
			 * Format:
			 * adminfun tell <Message>
			 * Shows everyone a fake private message from the sender.
			 * Does NOT support colour code.
			 */
			if (args[0].equalsIgnoreCase("tell")) {
				// A missing node returns at once. The message is not converted, so "&" codes
				// appear as typed.
				if (sender.hasPermission(perms.tell) || sender.isOp()) {
					if (args.length > 1) {
						if (!(sender instanceof Player)) {
							String message = "";
							for (int i = 1; i < args.length; i++){
								// The comparison is by reference and is true only while message is
								// still the initial literal. The first word therefore goes in
								// without a leading space, and each later word gets one. For
								// example, "hi there" rather than " hi there".
								if (message == ""){
									message += args[i];
								} else {
									message += " " + args[i];
								}
							}
							// The console form shows everyone "[Console -> me] text".
							sender.getServer().broadcastMessage(
											ChatColor.GOLD + "[Console"
													+ ChatColor.GOLD + " -> me] "
													+ ChatColor.WHITE + message);
						} else {
							p = (Player) sender;
							String message = "";
							for (int i = 1; i < args.length; i++){
								if (message == ""){
									message += args[i];
								} else {
									message += " " + args[i];
								}
							}
							// Each online player sees "[<sender's display name> -> me] text",
							// styled like a private message addressed to them.
							for (Player onlinePlayer : p.getServer()
									.getOnlinePlayers()) {
								onlinePlayer
										.sendMessage(ChatColor.GOLD
												+ "["
												+ p.getDisplayName()
												+ ChatColor.GOLD + " -> me] "
												+ ChatColor.WHITE
												+ message);
							}
						}
					} else {
						sender.sendMessage(ChatColor.RED
								+ "Type in a message to troll!");
					}
				} else {
					sender.sendMessage(this.getNoAccess(sender.getName(), args[0]));
					return true;
				}
				return true;
			}
			/*
			 * Format:
			 * adminfun bgod <Message>
			 * Broadcast a godly message to everyone. It acts like a custom announcement/message board
			 * in global chat. Can use colour codes.
			 */
			if (args[0].equalsIgnoreCase("bgod")) {
				// Like announce, this branch has no return and reaches the final return true by
				// falling past the remaining tests.
				if (sender.hasPermission(perms.bgod) || sender.isOp()) {
					if (args.length > 1) {
						this.handleGodCommand(args, sender);
					} else {
						sender.sendMessage(ChatColor.RED
								+ "Do not command god without a message!");
					}
				} else {
					sender.sendMessage(this.getNoAccess(sender.getName(), args[0]));
				}
			}
			/*
			 * Format:
			 * adminfun config <reload>
			 * Reloads the config files.
			 */
			if (args[0].equalsIgnoreCase("config")) {
				if (sender.hasPermission(perms.configReload) || sender.isOp()) {
					// Only "reload" is understood; any other word is reported back as unknown.
					if (args.length > 1) {
						if (args[1].equalsIgnoreCase("reload")) {
							// The custom, main and language configs are reloaded in this order,
							// and setUpCustomConfig is called last.
							plugin.reloadCustomConfig();
							plugin.reloadConfig();
							plugin.reloadLanguageConfig();
							plugin.setUpCustomConfig();
							sender.sendMessage(ChatColor.DARK_RED
									+ "AdminFun config reloaded!");
							plugin.getLogger().info(sender.getName()
									+ " reloaded the config!");
						} else {
							sender.sendMessage(ChatColor.RED
									+ "Unknown config arguement: " + args[1]);
						}
					} else {
						sender.sendMessage(ChatColor.RED
								+ "Needs more arguements to perform this command!");
						return false;
					}
				} else {
					sender.sendMessage(this.getNoAccess(sender.getName(), args[0]));
				}
				return true;
			}
			/*
			 * Format:
			 * adminfun help [<PageNumber>]
			 * Shows the help pages of all the commands.
			 */
			if (args[0].equalsIgnoreCase("help")) {
				// Only an exact "2" selects page 2. A missing argument, "1", or anything else,
				// such as "3" or "two", shows page 1.
				if (args.length < 2 || args[1].equals("1") || args[1].equals("")){
					sendHelpMessage(sender, 1);
				} else if (args[1].equals("2")){
					sendHelpMessage(sender, 2);
				} else {
					sendHelpMessage(sender, 1);
				}
				return true;
			}
			/*
			 * Format: 
			 * adminfun disable
			 * Disables this plugin. It may be enabled back by using console and the command /af enable.
			 */
			if (args[0].equalsIgnoreCase("disable")) {
				// The sender gets no reply; the change is only logged. After this, only a
				// non-player "enable" turns the plugin back on.
				if (sender.hasPermission(perms.disable) || sender.isOp()) {
					plugin.getLogger().info(plugin.fullname + " is now disabled!");
					disabled = true;
				} else {
					sender.sendMessage(this.getNoAccess(sender.getName(), args[0]));
				}
				return true;
			}
			/*
			 * Commands that need a player sender
			 */
			if (sender instanceof Player) {
				p = (Player) sender;
				if (args[0].equalsIgnoreCase("fakequit")) {
					// Broadcasts the real name in the yellow left-the-game style. Only the
					// fakequit node is checked, with no op fallback.
					if (p.hasPermission(perms.fakequit)) {
						p.getServer().broadcastMessage(ChatColor.YELLOW + p.getName() + " left the game");
					} else {
						p.sendMessage(ChatColor.RED + "You do not have access to this command!");
					}
					return true;
				}
				if (args[0].equalsIgnoreCase("enchant")) {
					if (p.hasPermission(perms.enchant) || p.isOp()) {
						giveEnchantedItems(p);
						p.sendMessage(ChatColor.GREEN + "[God]"
								+ ChatColor.RED + " Like the enchantments?");
					} else {
						p.sendMessage(this.getNoAccess(p.getName(), args[0]));
					}
					return true;
				}
				/*
				 * Format:
				 * adminfun dropparty <StartTime>
				 * Drops lots of items randomly around the dropper.
				 */
				if (args[0].equalsIgnoreCase("dropparty")) {
					if (sender.hasPermission(perms.dropparty) || sender.isOp()) {
						// A missing time returns false after the message, so Bukkit also prints
						// the usage.
						if (args.length <= 1) {
							sender.sendMessage(ChatColor.RED
									+ "You must enter the drop party commence time!");
							return false;
						} else {
							if (isNumeric(args[1])) {
								// The start time is capped at 20 seconds. A time of 0 skips the
								// countdown, and the drop runs one tick later.
								if (Integer.parseInt(args[1]) <= 20) {
									// The countdown runs on the server's scheduler, so the command
									// returns at once and the items drop about N seconds later.
									handleDropPartyCommand(p, args);
								} else {
									sender.sendMessage(ChatColor.RED
											+ "You cannot set the commence time to more than 20!");
								}
							} else {
								sender.sendMessage(ChatColor.RED
										+ "The drop party commence time should be numeric!");
								return false;
							}
						}
					} else {
						sender.sendMessage(this.getNoAccess(sender.getName(), args[0]));
					}
					return true;
				}
				/*
				 * Format:
				 * adminfun xpparty <AmountOfXpBottles>
				 * Drops an XP bottle party.
				 */
				if (args[0].equalsIgnoreCase("xpparty")) {
					if (sender.hasPermission(perms.xpparty) || sender.isOp()) {
						// A missing or non-whole amount falls to the combined error message below.
						if (args.length > 1 && isNumeric(args[1])) {
							// The bottle count is capped at 500.
							if (Integer.parseInt(args[1]) <= 500) {
								// Only an exact third word "silent" (any case) suppresses the
								// announcement; any other third word still announces.
								if (args.length >= 3) {
									if (!args[2].equalsIgnoreCase("silent")){
										p.getServer().broadcastMessage(ChatColor.GREEN + "[AdminFun] "
												+ ChatColor.RED + p.getDisplayName() + ChatColor.BLUE
												+ " is hosting a xp party at location: " + ChatColor.AQUA
												+ (int) p.getLocation().getX() + ", "
												+ (int) p.getLocation().getY() + ", "
												+ (int) p.getLocation().getZ() + " in world: "
												+ p.getWorld().getName());
									}
								} else {
									p.getServer().broadcastMessage(ChatColor.GREEN + "[AdminFun] "
											+ ChatColor.RED + p.getDisplayName() + ChatColor.BLUE
											+ " is hosting a xp party at location: " + ChatColor.AQUA
											+ (int) p.getLocation().getX() + ", "
											+ (int) p.getLocation().getY() + ", "
											+ (int) p.getLocation().getZ() + " in world: "
											+ p.getWorld().getName());
								}
								// Spawns as many bottles as requested. For example, 10 gives 10.
								for (int i = 0; i < (Integer.parseInt(args[1])); i++) {
									// Each bottle lands 0 to 7 blocks along +x and +z and 0 to 3
									// blocks up from the player, as produced by getRandomLocation.
									p.getWorld().spawnEntity(getRandomLocation(p.getLocation()), EntityType.THROWN_EXP_BOTTLE);
								}
							} else {
								sender.sendMessage(ChatColor.RED
										+ "Too much xp orbs to spawn! You have been saved from a crash!");
							}
						} else {
							sender.sendMessage(ChatColor.RED
									+ "You must enter the amount of xp orbs to spawn/You must enter a valid number of xp orbs!");
						}
					} else {
						sender.sendMessage(this.getNoAccess(sender.getName(), args[0]));
						return true;
					}
					return true;
				}
				/*
				 * Format:
				 * adminfun invsee <Username>
				 * Shows an opened inventory of the player's inventory.
				 */
				if (args[0].equalsIgnoreCase("invsee") && args.length > 1) {
					// Requires a name; "invsee" alone falls through to the final return true
					// silently.
					if (sender.hasPermission(perms.invsee) || sender.isOp()) {
						if (isPlayerOnline(args[1])) {
							Player targetPlayer = Bukkit.getPlayer(args[1]);
							if (targetPlayer == null){
								OfflinePlayer offlineTargetPlayer = Bukkit.getOfflinePlayer(args[1]);
								if (offlineTargetPlayer != null) {
									sender.sendMessage(ChatColor.DARK_RED + offlineTargetPlayer.getName() + ChatColor.RED + " is offline!");
								} else {
									sender.sendMessage(ChatColor.RED + "This player does not exist.");
								}
								return true;
							}
							// Here the exempt node is checked whatever the sender, unlike in
							// explode and playerchat.
							if (!targetPlayer.hasPermission(perms.invseeExempt)) {
								p.sendMessage(ChatColor.GRAY + "Opening "
										+ targetPlayer.getName()
										+ "'s inventory!");
								// Opens the target's own inventory view for the sender.
								p.openInventory(targetPlayer.getInventory());
							} else {
								p.sendMessage(ChatColor.RED
										+ "You cannot see player "
										+ targetPlayer.getName()
										+ "'s inventory!");
							}
						} else {
							sender.sendMessage(ChatColor.RED + "User "
									+ args[1] + " is not online!");
						}
					} else {
						sender.sendMessage(this.getNoAccess(sender.getName(), args[0]));
					}
					return true;
				}
			}
		} else {
			return false;
		}
		// Reached by unknown subcommands and by branches without their own return, always
		// answering true.
		return true;
	}

	/**
	 * Returns true only when Bukkit finds a player by that name and reports them online.
	 */
	private boolean isPlayerOnline(String playerName) {
		Player player = Bukkit.getPlayer(playerName);
		if (player == null){
			return false;
		}
		if (player.isOnline()){
			return true;
		}
		return false;
	}

	/**
	 * Returns true only when Integer.parseInt succeeds. So "12" and "-3" pass, while "1.5", "" and
	 * values outside the int range fail.
	 */
	public boolean isNumeric(String val) {
		try {
			int d = Integer.parseInt(val);
			if (d != 0) {
				System.out.println("");
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	
	/**
	 * Builds a green "[God]" prefix, translated by getStringLanguage, followed by plugin.godColour
	 * and, when godBold is set, bold. It appends args[1..] with trailing spaces, then converts "&"
	 * codes. For example, with German and "/af bgod &aHi", the result is "[Gott] " followed by
	 * green "Hi ".
	 */
	public void handleGodCommand(String[] args, CommandSender sender){
		String message = "";
		if (plugin.godBold){
			message = ChatColor.GREEN + "[" + getStringLanguage("God") + "] "
				+ plugin.godColour + ChatColor.BOLD;
		} else {
			message = ChatColor.GREEN + "[" + getStringLanguage("God") + "] "
					+ plugin.godColour;
		}
		for (int x = 1; x < args.length; x++) {
			message += "" + args[x] + " ";
		}
		
		message = replaceAllColours(message);

		sender.getServer().broadcastMessage(message);
	}
	
	/**
	 * Expects args[1] to have passed isNumeric and the cap of 20 in onCommand, since it is parsed
	 * again here without checks.
	 */
	public void handleDropPartyCommand(final Player p, final String[] args){
		// With only two arguments, args[1] is numeric, so the joined text cannot contain "silent"
		// and the opening announcement is sent.
		if (args.length < 3){
			String command = "";
			for (int i = 0; i < args.length; i++){
				command += args[i] + " ";
			}
			if (!command.contains("silent")){
				p.getServer().broadcastMessage(ChatColor.GREEN + "[AdminFun] "
						+ ChatColor.RED + p.getDisplayName() + ChatColor.BLUE
						+ " is hosting a drop party in " + args[1]
						+ " seconds at location: " + ChatColor.AQUA
						+ (int) p.getLocation().getX() + ", "
						+ (int) p.getLocation().getY() + ", "
						+ (int) p.getLocation().getZ() + " in world: "
						+ p.getWorld().getName());
			}
		} else if (!args[2].equalsIgnoreCase("silent")){
			p.getServer().broadcastMessage(ChatColor.GREEN + "[AdminFun] "
					+ ChatColor.RED + p.getDisplayName() + ChatColor.BLUE
					+ " is hosting a drop party in " + args[1]
					+ " seconds at location: " + ChatColor.AQUA
					+ (int) p.getLocation().getX() + ", "
					+ (int) p.getLocation().getY() + ", "
					+ (int) p.getLocation().getZ() + " in world: "
					+ p.getWorld().getName());
		}
		// Counts down from N to 1 on the server's scheduler, announcing each remaining second
		// unless the third argument is "silent". For example, N=3 announces 3, 2, 1 over about
		// three seconds, and the items drop one tick after the last announcement.
		final int dropPartyStart = Integer.parseInt(args[1]);
		for (int dropPartyTime = dropPartyStart; dropPartyTime > 0; dropPartyTime--) {
			// Copied into a final local because the anonymous Runnable can capture only final
			// variables. Each task then keeps its own second count.
			final int secondsLeft = dropPartyTime;
			p.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
				public void run() {
					// The silent check is repeated inside each task, using the captured args.
					if (args.length >= 3) {
						if (!args[2].equalsIgnoreCase("silent")){
							p.getServer().broadcastMessage(ChatColor.GREEN + "[AdminFun] "
									+ ChatColor.RED + "Drop Party in " + secondsLeft + " seconds");
						}
					} else {
						p.getServer().broadcastMessage(ChatColor.GREEN + "[AdminFun] "
								+ ChatColor.RED + "Drop Party in " + secondsLeft + " seconds");
					}
				}
			}, 20L * (dropPartyStart - dropPartyTime + 1));
		}
		// The drop task captures the player, so the items fall around wherever the player stands
		// when it runs, not where the command was issued.
		p.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
			public void run() {
				createDropParty(p);
			}
		}, 20L * dropPartyStart + 1);
	}
	
	/**
	 * nextInt(20) gives 0 to 19, values under 9 are raised to 9, and the loop is inclusive, so 10
	 * to 20 items drop. For example, a roll of 4 becomes 9 and yields 10 drops; a roll of 19
	 * yields 20.
	 */
	public void createDropParty(Player p){
		World world = p.getWorld();
		Random rand = new Random();
		int r = rand.nextInt(20);
		if (r < 9){
			r = 9;
		}
		for (int i = 0; i <= r; i++) {
			// Each drop gets its own random offset and its own random pick from the item list.
			world.dropItem(getRandomLocation(p.getLocation()), getRandomItem());
		}
	}
	
	/**
	 * addUnsafeEnchantment applies enchantments regardless of the usual level caps and item types.
	 * So every piece here is given level 5, including armour thorns and bow infinity.
	 */
	private void giveEnchantedItems(Player p) {
		ItemStack diamondSword = new ItemStack(Material.DIAMOND_SWORD, 1);
		ItemStack diamondPickaxe = new ItemStack(Material.DIAMOND_PICKAXE, 1);
		ItemStack diamondShovel = new ItemStack(Material.DIAMOND_SPADE, 1);
		ItemStack diamondAxe = new ItemStack(Material.DIAMOND_AXE, 1);
		ItemStack diamondHelmet = new ItemStack(Material.DIAMOND_HELMET, 1);
		ItemStack diamondChestplate = new ItemStack(
				Material.DIAMOND_CHESTPLATE, 1);
		ItemStack diamondLeggings = new ItemStack(Material.DIAMOND_LEGGINGS, 1);
		ItemStack diamondBoots = new ItemStack(Material.DIAMOND_BOOTS, 1);
		ItemStack bow = new ItemStack(Material.BOW, 1);
		ItemStack arrow = new ItemStack(Material.ARROW, 1);

		diamondPickaxe = enchantTools(diamondPickaxe);
		diamondShovel = enchantTools(diamondShovel);
		diamondAxe = enchantTools(diamondAxe);

		diamondHelmet = enchantArmour(diamondHelmet);
		diamondChestplate = enchantArmour(diamondChestplate);
		diamondLeggings = enchantArmour(diamondLeggings);
		diamondBoots = enchantArmour(diamondBoots);

		// Only the sword's enchanting is wrapped, so an exception there is printed while the rest
		// of the gear is still given.
		try {
			diamondSword.addUnsafeEnchantment(Enchantment.DAMAGE_ALL, 5);
			diamondSword.addUnsafeEnchantment(Enchantment.DAMAGE_ARTHROPODS, 5);
			diamondSword.addUnsafeEnchantment(Enchantment.DAMAGE_UNDEAD, 5);
			diamondSword.addUnsafeEnchantment(Enchantment.FIRE_ASPECT, 5);
			diamondSword.addUnsafeEnchantment(Enchantment.KNOCKBACK, 5);
			diamondSword.addUnsafeEnchantment(Enchantment.LOOT_BONUS_MOBS, 5);

			diamondSword.addUnsafeEnchantment(Enchantment.DURABILITY, 5);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Bow enchantments sit outside the try, so an exception here stops the method before any
		// item is added.
		bow.addUnsafeEnchantment(Enchantment.ARROW_DAMAGE, 5);
		bow.addUnsafeEnchantment(Enchantment.ARROW_FIRE, 5);
		bow.addUnsafeEnchantment(Enchantment.ARROW_INFINITE, 5);
		bow.addUnsafeEnchantment(Enchantment.ARROW_KNOCKBACK, 5);

		// addItem is called once per item. Ten separate stacks are given: eight diamond pieces,
		// one bow and one arrow.
		p.getInventory().addItem(diamondSword);
		p.getInventory().addItem(diamondPickaxe);
		p.getInventory().addItem(diamondShovel);
		p.getInventory().addItem(diamondAxe);
		p.getInventory().addItem(diamondHelmet);
		p.getInventory().addItem(diamondChestplate);
		p.getInventory().addItem(diamondLeggings);
		p.getInventory().addItem(diamondBoots);
		p.getInventory().addItem(bow);
		p.getInventory().addItem(arrow);

	}

	/**
	 * Mutates the given stack and returns the same object; callers reassign it only for
	 * readability.
	 */
	private ItemStack enchantArmour(ItemStack item) {
		item.addUnsafeEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, 5);
		item.addUnsafeEnchantment(Enchantment.PROTECTION_FIRE, 5);
		item.addUnsafeEnchantment(Enchantment.PROTECTION_PROJECTILE, 5);
		item.addUnsafeEnchantment(Enchantment.PROTECTION_EXPLOSIONS, 5);
		item.addUnsafeEnchantment(Enchantment.THORNS, 5);
		return item;
	}

	/**
	 * Like enchantArmour, this adds level 5 enchantments in place to the stack passed in.
	 */
	private ItemStack enchantTools(ItemStack item) {
		item.addUnsafeEnchantment(Enchantment.DIG_SPEED, 5);
		item.addUnsafeEnchantment(Enchantment.DURABILITY, 5);
		item.addUnsafeEnchantment(Enchantment.LOOT_BONUS_BLOCKS, 5);
		return item;
	}

	/**
	 * Offsets are never negative: x and z each gain 0 to 7 and y gains 0 to 3. Items therefore
	 * spread over an 8 by 8 area on the player's +x/+z side.
	 */
	private Location getRandomLocation(Location location) {
		Random rand = new Random();
		int x = rand.nextInt(8);
		int y = rand.nextInt(4);
		int z = rand.nextInt(8);

		// add changes the Location passed in and returns it, so the caller's object itself is
		// moved.
		location.add(x, y, z);
		return location;
	}

	private ItemStack getRandomItem() {
		Random rand = new Random();
		// nextInt(size) yields 0 to size-1. An empty dropPartyItemList makes nextInt throw
		// IllegalArgumentException.
		int r = rand.nextInt(plugin.dropPartyItemList.size());
		if (r > plugin.dropPartyItemList.size()){
			r = plugin.dropPartyItemList.size();
		}
		if (r < 0){
			r = 0;
		}
		return plugin.dropPartyItemList.get(r);
	}
	
	/**
	 * nextInt(33) gives 0 to 32. The 15 values under 15 give 1. Otherwise nextInt(4) gives 0 to 3,
	 * with 0 lifted to 1, and maps 1, 2 and 3 to stack sizes 1, 3 and 5. So 1 comes out with odds
	 * 24/33, and 3 and 5 each with 4.5/33.
	 */
	public static int getItemStackNumber() {
		Random random = new Random();
		int randomStackNumber = random.nextInt(33);
		// About three in four stacks end up as one.
		if (randomStackNumber < 15) {
			randomStackNumber = 1;
		} else {
			// Stack number 1 3 and 5
			int randomSN = random.nextInt(4);
			if (randomSN <= 0) {
				randomSN = 1;
			}
			if (randomSN >= 4) {
				randomSN = 3;
			}
			if (randomSN == 1) {
				randomStackNumber = 1;
			}
			if (randomSN == 2) {
				randomStackNumber = 3;
			}
			if (randomSN == 3) {
				randomStackNumber = 5;
			}
		}
		return randomStackNumber;
	}

	/**
	 * Logs the refusal as a side effect, so each branch that calls this both logs and replies.
	 */
	private String getNoAccess(String playerName, String command){
		plugin.getLogger().info("[AdminFun] Player " + playerName + " was rejected to use the command: adminfun " + command);
		return ChatColor.RED + "You do not have access to this command!";
	}
	
	/**
	 * Only "god" is translated, case-insensitively, for French, German and Spanish (also accepted
	 * as "mexican"). English, any other language and any other word return the word unchanged.
	 */
	private String getStringLanguage(String word){
		String language = plugin.language;
        if (language.equalsIgnoreCase("english")){
        } else if (language.equalsIgnoreCase("french")){
        		if (word.equalsIgnoreCase("god")){
        			return "Dieu";
        		}
        } else if (language.equalsIgnoreCase("german")){
        		if (word.equalsIgnoreCase("god")){
        			return "Gott";
        		}
        } else if (language.equalsIgnoreCase("mexican") || language.equalsIgnoreCase("spanish")){
    			if (word.equalsIgnoreCase("god")){
    					return "Dios";
    			}
        }
		return word;
	}
	
	/**
	 * Used only in the help footer. A new help page needs this number and the branches in
	 * sendHelpMessage changed together.
	 */
	private int maxPageNumbers = 2;
	/**
	 * Supplies the colour prefixes for the help title, version, author, command and description
	 * parts.
	 */
	private Theme theme = new Theme();
	
	/**
	 * Prints a header, the chosen page's lines and a footer. Callers in this class pass only 1 or
	 * 2; any other number prints page 1's lines but shows the number given, such as "3/2".
	 */
	private void sendHelpMessage(CommandSender sender, int pageNumber) {
		if (sender != null) {
			sender.sendMessage(theme.title + "--- AdminFun "
					+ theme.version
					+ "Version "
					+ plugin.getDescription().getVersion() + theme.author
					+ " By: ExampleDev " + theme.title + "---");
			sender.sendMessage(theme.commands + "Commands: ");
			if (pageNumber == 1){
				sender.sendMessage(theme.commands + " /adminfun disable " + ChatColor.GOLD + " | "
						+ theme.description + " Disable the plugin! ");
				sender.sendMessage(theme.commands + " /adminfun config reload " + ChatColor.GOLD + " | "
						+ theme.description + " Reload the config! ");
				sender.sendMessage(theme.commands + " /adminfun help <PageNumber> " + ChatColor.GOLD + " | "
						+ theme.description + " Shows the help page! ");
				sender.sendMessage(theme.commands + " /adminfun bgod <Message> " + ChatColor.GOLD + " | "
						+ theme.description + " Be god in your chat! ");
				sender.sendMessage(theme.commands + " /adminfun enchant " + ChatColor.GOLD + " | "
						+ theme.description + " Give yourself amazing max enchanted tools/armour! ");
				sender.sendMessage(theme.commands + " /adminfun droparty <StartTime> " + ChatColor.GOLD + " | "
						+ theme.description + " Host a drop party! ");
				sender.sendMessage(theme.commands + " /adminfun console " + ChatColor.GOLD + " | "
						+ theme.description + " Make the console send a message! ");
				sender.sendMessage(theme.commands + " /adminfun playerchat <Username> <Message> " + ChatColor.GOLD + " | "
						+ theme.description + " Force chat another player! ");
			} else if (pageNumber == 2){
				sender.sendMessage(theme.commands + " /adminfun xpparty <AmountOfXpBottles> [<silent>]" + ChatColor.GOLD + " | "
						+ theme.description + " Host an XP bottle party! ");
				sender.sendMessage(theme.commands + " /adminfun invsee <Username>" + ChatColor.GOLD + " | "
						+ theme.description + " See other players inventories! ");
				sender.sendMessage(theme.commands + " /adminfun explode <Username> <FloatSize>" + ChatColor.GOLD + " | "
						+ theme.description + " Explode a player! ");
				sender.sendMessage(theme.commands + " /adminfun announce <Message>" + ChatColor.GOLD + " | "
						+ theme.description + " Announce a message!");
				sender.sendMessage(theme.commands + " /adminfun spamcast [<Message>]" + ChatColor.GOLD + " | "
						+ theme.description + " Spam a message or clear the chat! ");
				sender.sendMessage(theme.commands + " /adminfun tell <Message>" + ChatColor.GOLD + " | "
						+ theme.description + " Troll players into thinking they were sent a message! ");
				sender.sendMessage(theme.commands + " /adminfun fakeop <Username>" + ChatColor.GOLD + " | "
						+ theme.description + " Fake OP a player! ");
				sender.sendMessage(theme.commands + " /adminfun fakequit" + ChatColor.GOLD + " | "
						+ theme.description + " Broadcast that you left the game! ");
			} else {
				//Default
				sender.sendMessage(theme.commands + " /adminfun disable " + ChatColor.GOLD + " | "
						+ theme.description + " Disable the plugin! ");
				sender.sendMessage(theme.commands + " /adminfun config reload " + ChatColor.GOLD + " | "
						+ theme.description + " Reload the config! ");
				sender.sendMessage(theme.commands + " /adminfun help <PageNumber> " + ChatColor.GOLD + " | "
						+ theme.description + " Shows the help page! ");
				sender.sendMessage(theme.commands + " /adminfun bgod <Message> " + ChatColor.GOLD + " | "
						+ theme.description + " Be god in your chat! ");
				sender.sendMessage(theme.commands + " /adminfun enchant " + ChatColor.GOLD + " | "
						+ theme.description + " Give yourself amazing max enchanted tools/armour! ");
				sender.sendMessage(theme.commands + " /adminfun droparty <StartTime> " + ChatColor.GOLD + " | "
						+ theme.description + " Host a drop party! ");
				sender.sendMessage(theme.commands + " /adminfun console " + ChatColor.GOLD + " | "
						+ theme.description + " Make the console send a message! ");
				sender.sendMessage(theme.commands + " /adminfun playerchat <Username> <Message> " + ChatColor.GOLD + " | "
						+ theme.description + " Force chat another player! ");
			}
			sender.sendMessage(ChatColor.GOLD+ "Page Number: "+ ChatColor.DARK_GREEN + pageNumber + "/" + this.maxPageNumbers);
		} else {
			// A null sender has no one to reply to, so the failure goes to the "Minecraft" logger
			// instead.
			Logger.getLogger("Minecraft").info("[AdminFun] Sender == null! Help message could not be sent!");
		}
	}
	
    /**
     * Maps "&" codes to chat colours. Each pattern is a regex, but none of these codes contain
     * regex metacharacters, so they match literally. Codes not listed stay as typed.
     */
    private String replaceAllColours(String message){
    	String result = message;
    	// Patterns are lower-case only, so "&C" or "&A" stay as typed while "&c" turns red. Each
    	// ChatColor string is a section sign plus one character, which replaceAll inserts
    	// literally.
    	result = result.replaceAll("&1", ChatColor.DARK_BLUE+"");
    	result = result.replaceAll("&2", ChatColor.DARK_GREEN+"");
    	result = result.replaceAll("&3", ChatColor.DARK_AQUA+"");
    	result = result.replaceAll("&4", ChatColor.DARK_RED+"");
    	result = result.replaceAll("&5", ChatColor.DARK_PURPLE+"");
    	result = result.replaceAll("&6", ChatColor.GOLD+"");
    	result = result.replaceAll("&7", ChatColor.GRAY+"");
    	result = result.replaceAll("&8", ChatColor.DARK_GRAY+"");
    	result = result.replaceAll("&9", ChatColor.BLUE+"");
    	result = result.replaceAll("&0", ChatColor.BLACK+"");
    	result = result.replaceAll("&a", ChatColor.GREEN+"");
    	result = result.replaceAll("&b", ChatColor.AQUA+"");
    	result = result.replaceAll("&c", ChatColor.RED+"");
    	result = result.replaceAll("&d", ChatColor.LIGHT_PURPLE+"");
    	result = result.replaceAll("&e", ChatColor.YELLOW+"");
    	result = result.replaceAll("&f", ChatColor.WHITE+"");
    	result = result.replaceAll("&k", ChatColor.MAGIC+"");
    	result = result.replaceAll("&l", ChatColor.BOLD+"");
    	result = result.replaceAll("&n", ChatColor.UNDERLINE+"");
    	result = result.replaceAll("&m", ChatColor.STRIKETHROUGH+"");
    	result = result.replaceAll("&o", ChatColor.ITALIC+"");
    	result = result.replaceAll("&r", ChatColor.RESET+"");
    	return result;
    }
}
