/*
 * Handles every /adminfun subcommand for the plugin. onCommand checks the command name and the
 * base permission, branches on the first argument, and checks a per-subcommand permission (or
 * operator status) before it broadcasts text, acts on a named online player, or changes the world
 * around the sender. A single disabled flag, shared by all calls, blocks every subcommand except
 * enable, and only a non-player sender can use enable. Help output comes from two fixed lists
 * filled once in the constructor. Drop parties go through handleDropPartyCommand, which queues
 * countdown tasks on the server scheduler and finally calls createDropParty to drop stacks drawn
 * from itemList.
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

public class CommandListener implements CommandExecutor 
{
	/**
	 * Owning plugin; supplies fullname, the logger, the config-backed values consoleLogging,
	 * spamColour, godBold and godColour, and owns the scheduled drop party tasks.
	 */
	private AdminFun plugin;
	
	/**
	 * Holds the permission nodes checked below; most subcommands accept either their own node or
	 * isOp() as an alternative.
	 */
	private Permissions perms = new Permissions();
	
	/**
	 * Help pages; the size of each list is printed as the command count for that page, and page 1
	 * is also what a bare /adminfun shows.
	 */
	private List<String> commandspg1 = new ArrayList<String>();
	private List<String> commandspg2 = new ArrayList<String>();
	
	/**
	 * Runtime on/off switch kept only in memory: disable sets it, and only enable from a
	 * non-player sender clears it; it starts false whenever this listener is constructed.
	 */
	private boolean disabled = false;
	
	public CommandListener(AdminFun plugin) 
	{
		this.plugin = plugin;
		setUpCommandList();
	}
	
	/**
	 * Fills the help pages in display order; each entry is later printed with a 1-based index and
	 * the prefix "adminfun".
	 */
	private void setUpCommandList()
	{	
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
	 * Returns false when the command name is not adminfun or the sender lacks the base permission,
	 * and for a few usage errors (announce, config, dropparty), so Bukkit then prints the
	 * command's usage; a subcommand that matches no branch reaches the final return true.
	 */
	@Override
	public boolean onCommand(CommandSender sender, final Command command, final String label, final String[] args) 
	{
		// A bare /adminfun prints help page 1 unless the plugin is disabled.
		if(command.getName().equalsIgnoreCase("adminfun") && sender.hasPermission(perms.adminfun) && args.length == 0)
		{
			if(!disabled)
			{
				sender.sendMessage(plugin.fullname + " by: ExampleDev");
		    	sender.sendMessage("Commands (" + commandspg1.size() + "):");
		    	
		    	for(int i = 0; i < commandspg1.size(); i ++)
		    		sender.sendMessage((i + 1) + ". adminfun " + commandspg1.get(i));
		    	
		    	sender.sendMessage(ChatColor.RED + "Page 1/2");
		    	
		    	return true;
			}
			else
			{
				sender.sendMessage(ChatColor.RED + plugin.fullname + " is disabled!");
				return true;
			}
		}
		else if(command.getName().equalsIgnoreCase("adminfun") && args.length > 0 && sender.hasPermission(perms.adminfun))
		{			
			// enable is tested before the disabled flag so it still works while disabled; players
			// are refused, so only the console or another non-player sender can turn the plugin
			// back on.
			if(args[0].equalsIgnoreCase("enable"))
			{
				if(sender instanceof Player)
				{
					sender.sendMessage(ChatColor.RED + "Only console could use this command! Please contact the owner to enable it!");
				}
				else
				{
					if(!disabled)
					{
						sender.sendMessage(ChatColor.RED + "AdminFun is already enabled!");
					}
					else
					{
						plugin.getLogger().info(plugin.fullname + " is now enabled!");
						sender.sendMessage(ChatColor.RED + "[AdminFun] " + ChatColor.GREEN + plugin.fullname + " is now enabled!");
						disabled = false;
					}
				}
				return true;
			}
			
			if(!disabled)
			{
				// Player use of any subcommand is logged when consoleLogging is on; console use is
				// not logged here.
				if(sender instanceof Player)
				{
					if(plugin.consoleLogging)
						plugin.getLogger().info("Player " + sender.getName() + " issued the command: adminfun " + args[0]);
				}
			
				// p is assigned only in the tell branch and the player-only branches below.
				Player p = null;
				
				//adminfun console TheSuperGuy killed TheNoob
				//adminfun console Giving TheNoob 264 1
				//adminfun console TheSuperGuy kicked TheNoob
				//adminfun console TheSuperGuy banned TheNoob
				//adminfun console Opped TheNoob
				if(args[0].equalsIgnoreCase("console") && args.length > 1)
				{
					if(sender.hasPermission(perms.console) || sender.isOp())
					{
						String message = ChatColor.GRAY + "" + ChatColor.ITALIC + "[CONSOLE:";
						
						for(int i = 1; i < args.length; i ++)
							message = message + " " + args[i];
						
						message = message + "]";
						
						sender.getServer().broadcastMessage(message);
						
						// Opped only sends the exact-case name match a chat line; it does not
						// change operator status. An exception thrown in the loop is printed and
						// swallowed.
						if(args[1].equalsIgnoreCase("Opped"))
						{
							try
							{
								for(Player targetPlayer : sender.getServer().getOnlinePlayers())
								{
									if(targetPlayer.getName().equals(args[2]))
									{		
										targetPlayer.sendMessage(ChatColor.YELLOW + "You are now op!");
									}
								}
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
						//adminfun console Giving TheNoob 264 1
						else if(args[1].equalsIgnoreCase("Giving") && args.length > 2)
						{
							try
							{
								for(Player targetPlayer : sender.getServer().getOnlinePlayers())
								{
									if(targetPlayer.getName().equals(args[2]))
									{
										if(args.length > 3 && isNumeric(args[3]))
										{
											if(args.length > 4 && isNumeric(args[4]))
												targetPlayer.getInventory().addItem(new ItemStack(Integer.parseInt(args[3]),Integer.parseInt(args[4])));
											else
												targetPlayer.getInventory().addItem(new ItemStack(Integer.parseInt(args[3]),1));
										}
									}
								}
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}							
					}
					else sender.sendMessage(getNoAccess(sender.getName(), args[0]));
				}
				//adminfun playerchat TheSuperGuy Yo! I am super!
				else if(args[0].equalsIgnoreCase("playerchat") && args.length > 2)
				{
					if(sender.hasPermission(perms.playerchat) || sender.isOp())
					{
						if(sender.getServer().getPlayer(args[1]) != null && sender.getServer().getPlayer(args[1]).isOnline())
						{
							Player targetPlayer = sender.getServer().getPlayer(args[1]);
							// A player sender cannot force a target that holds the exempt
							// permission, but a non-player sender bypasses the exemption; refused
							// attempts are logged.
							if(!targetPlayer.hasPermission(perms.playerchatExempt) || !(sender instanceof Player))
							{
								String message = "";
								
								for(int i = 2; i < args.length; i ++)
								{
									message = message + args[i] + " ";
								}
								
								targetPlayer.chat(message);
							}
							else
							{
								sender.sendMessage(ChatColor.RED + "You cannot force this player!");
								plugin.getLogger().info("Player " + sender.getName() + " tried to force " + targetPlayer.getName() + " to chat!");
							}
						}
						else
							sender.sendMessage(ChatColor.RED + "User " + args[1] + " is not online!");	
					}
					else sender.sendMessage(getNoAccess(sender.getName(), args[0]));
					
					return true;
				}
				
				//adminfun explode TheSuperGuy 4 && adminfun explode TheSuperguy 5
				else if(args[0].equalsIgnoreCase("explode") && args.length > 1)
				{
					// With only a name, the usage hint is sent before any permission check.
					if(args.length < 3)
					{
						sender.sendMessage(ChatColor.RED + "Please enter a valid explode float size! Creeper = 5");
						return true;
					}
					
					if(sender.hasPermission(perms.explode) || sender.isOp())
					{
						if(isNumeric(args[2]))
						{
							if(Integer.parseInt(args[2]) <= 10)
							{
								if(isPlayerOnline(sender, args[1]))
								{
									Player targetPlayer = sender.getServer().getPlayer(args[1]);
									// Exempt targets are protected only from player senders; the
									// console can still explode them.
									if(targetPlayer.hasPermission(perms.explodeExempt) && sender instanceof Player)
									{
										sender.sendMessage(ChatColor.RED + "You cannot explode this player!");
									}
									else
									{
										World targetWorld = targetPlayer.getWorld();
										targetWorld.createExplosion(targetPlayer.getLocation(), Integer.parseInt(args[2]));
									}
								}
								else
									sender.sendMessage(ChatColor.RED + "User " + args[1] + " is not online!");
							}
							else
								sender.sendMessage(ChatColor.RED + "You mad bro? Explosion size too big!");
						}
						else
							sender.sendMessage(ChatColor.RED + "Please enter a valid explode float size! Creeper = 5");
					}
					else sender.sendMessage(getNoAccess(sender.getName(), args[0]));
					
					return true;
				}
				//adminfun announce It's me!
				else if(args[0].equalsIgnoreCase("announce"))
				{
					if(sender.hasPermission(perms.announce) || sender.isOp())
					{
						if(args.length < 2 || args[1].equals(""))
						{
							sender.sendMessage(ChatColor.RED + "Please type an announcement message!");
							return false;
						}
						
						String message = ChatColor.GREEN + "[" + ChatColor.AQUA + "Announcement" + ChatColor.GREEN + "] " + ChatColor.BLUE;
						
						for(int x = 1; x < args.length; x++)
							message = message + args[x] + " ";
						
						sender.getServer().broadcastMessage(message);
						
						return true;
					}
					else sender.sendMessage(getNoAccess(sender.getName(), args[0]));
				}
					// /AdminFun spamcast Always know if you check, the coder will leave!
				else if(args[0].equalsIgnoreCase("spamcast"))
				{
					if(sender.hasPermission(perms.spamcast) || sender.isOp())
					{
						if(args.length < 2 || args[1].equals(""))
						{
							if(sender.hasPermission(perms.clearchat) || sender.isOp())
							{
								//Clear chat
								for(Player onlinePlayer: sender.getServer().getOnlinePlayers()) 
								{
									if(onlinePlayer != null) 
									{
										// Clearing works by pushing 100 blank lines to each
										// player, so older messages scroll out of view.
										int amountToClearChat = 100;
										
										for(int amountToClearChatLeft = 0; amountToClearChatLeft < amountToClearChat; amountToClearChatLeft ++)
											onlinePlayer.sendMessage(" ");
									}
								} 
							}
							else 
								sender.sendMessage(getNoAccess(sender.getName(), args[0]));
							
							return true;
						}
							
						// When spamColour is unset it falls back to dark aqua, and the fallback is
						// stored on the plugin for later calls.
						if(plugin.spamColour == null)
							plugin.spamColour = ChatColor.DARK_AQUA;
							
						String message = ChatColor.WHITE + "[" + ChatColor.RED + "Spam" + ChatColor.GREEN + "cast" + ChatColor.WHITE + "] " + plugin.spamColour;
						
						for(int x = 1; x < args.length; x++)
							message = message + args[x] + " ";
						
						// Copies per recipient: 100 broadcasts from a console, or 100 direct
						// messages to each non-exempt player.
						int spamAmount = 100;
							
						if(!(sender instanceof Player)) 
						{
							for(int l = 0; l < spamAmount; l++) 
								sender.getServer().broadcastMessage(message);
						} 
						else if(sender instanceof Player) 
						{
							Player playerSender = (Player) sender;
							for(int i = 0; i < playerSender.getServer().getOnlinePlayers().length; i++) 
							{
								Player recipient = playerSender.getServer().getOnlinePlayers()[i];
								if(recipient == null) 
								{
									i = i + 1;
									recipient = playerSender.getServer().getOnlinePlayers()[i];
								}
								
								if(recipient == null) 
									break;
									
								// Exempt players and operators get one warning naming the sender
								// instead of the spam; an operator sender is among them and gets
								// the warning too.
								if(!recipient.hasPermission(perms.spamcastExempt) && !recipient.isOp()) 
								{
									for(int l = 0; l < spamAmount; l++) 
										recipient.sendMessage(message);
								} 
								else 
									recipient.sendMessage(ChatColor.RED + "Player " + playerSender.getName() + " tried spamcasting you!");
							}
						} 
						else 
							sender.sendMessage(ChatColor.RED + "Error: Player sender is not a console or a minecraft player!");
						
						return true;
					}
					else sender.sendMessage(getNoAccess(sender.getName(), args[0]));
				}
				//adminfun tell Always know if you check, the coder will leave!
				else if(args[0].equalsIgnoreCase("tell"))
				{
					if(sender.hasPermission(perms.tell) || sender.isOp())
					{
						if(args.length > 1)
						{
							String message;
							
							if(!(sender instanceof Player)) 
							{
								message = "";
								
								for(int i = 1; i < args.length; i++) 
								{
									// The == test matches on the first pass because message was
									// just set to the same interned literal, so only the first
									// word gets no leading space.
									if(message == "")
										message = message + args[i];
									else
										message = message + " " + args[i];
								}
								
								sender.getServer().broadcastMessage(ChatColor.GRAY + "[CONSOLE -> me] " + ChatColor.WHITE + message);
							} 
							else 
							{
								p = (Player) sender;
								
								message = "";
								
								for(int i = 1; i < args.length; i++) 
								{
									if(message == "")
										message = message + args[i];
									else
										message = message + " " + args[i];
								}
								
								for(Player onlinePlayer : p.getServer().getOnlinePlayers())
								{
									onlinePlayer.sendMessage(ChatColor.GRAY + "[" + p.getDisplayName() + ChatColor.GRAY + " -> me] " + ChatColor.WHITE + message);
								}
							}
							
							return true;
						}
						
						// With no message a hint is sent and the call still returns true.
						sender.sendMessage(ChatColor.RED + "Type in a message to troll!");
					}
					else sender.sendMessage(getNoAccess(sender.getName(), args[0]));
					
					return true;
				}
					//adminfun bgod /me is angry!
				else if(args[0].equalsIgnoreCase("bgod"))
				{
					if(sender.hasPermission(perms.bgod) || sender.isOp())
					{
						if(args.length < 2 || args[1].equals(""))
						{
							sender.sendMessage(ChatColor.RED + "Do not command god without a message!");
							return true;
						}
						handleGodCommand(args, sender);
						return true;
					}
					else sender.sendMessage(getNoAccess(sender.getName(), args[0]));
				}
				//adminfun config reload
				else if(args[0].equalsIgnoreCase("config"))
				{
					if(sender.hasPermission(perms.configReload) || sender.isOp())
					{
						if(args.length < 2)
						{
							sender.sendMessage(ChatColor.RED + "Needs more arguements to perform this command!");
							return false;
						}
						
						if(args[1].equalsIgnoreCase("reload"))
						{
							plugin.reloadCustomConfig();
							plugin.setUpCustomConfig();
						}
						else
							sender.sendMessage(ChatColor.RED + "Unknown config arguement: " + args[1]);
					}
					else sender.sendMessage(getNoAccess(sender.getName(), args[0]));
					
					return true;
				}
				//adminfun help 1
				else if(args[0].equalsIgnoreCase("help"))
				{
					sender.sendMessage(plugin.fullname + " by: ExampleDev");
					
					if(args.length < 2 || args[1].equals("1") || args[1].equals(""))
					{
						sender.sendMessage("Commands (" + commandspg1.size() + "):");
				    	
				    	for(int i = 0; i < commandspg1.size(); i ++)
				    		sender.sendMessage((i + 1) + ". adminfun " + commandspg1.get(i));
				    	
				    	sender.sendMessage(ChatColor.RED + "Page 1/2");
					}
					else if(args[1].equals("2"))
					{
						sender.sendMessage("Commands (" + commandspg2.size() + "):");
				    	
				    	for(int i = 0; i < commandspg2.size(); i ++)
				    		sender.sendMessage((i + 1) + ". adminfun " + commandspg2.get(i));
				    	
				    	sender.sendMessage(ChatColor.RED + "Page 2/2");
					}
					else
					{
						sender.sendMessage("Commands (" + commandspg1.size() + "):");
				    	
				    	for(int i = 0; i < commandspg1.size(); i ++)
				    		sender.sendMessage((i + 1) + ". adminfun " + commandspg1.get(i));
				    	
				    	sender.sendMessage(ChatColor.RED + "Page 1/2");
					}
					
					return true;
				}
				//adminfun disable
				else if(args[0].equalsIgnoreCase("disable"))
				{
					if(sender.hasPermission(perms.disable) || sender.isOp())
					{
						plugin.getLogger().info( plugin.fullname + " is now disabled!");
						disabled = true;
					}
					else sender.sendMessage(getNoAccess(sender.getName(), args[0]));
					
					return true;
				}
				else
				{
					// The remaining subcommands use the sender's location or inventory, so they
					// run only for players; from the console they match nothing and fall through
					// to return true.
					if(sender instanceof Player)
					{
						p = (Player) sender;
						
						if(args[0].equalsIgnoreCase("enchant"))
						{
							sender.sendMessage(ChatColor.RED + "Sorry, This command is temporarily disabled due to errors.");
						}
						//adminfun dropparty
						else if(args[0].equalsIgnoreCase("dropparty"))
						{
							// Permission is checked before the arguments, so a player without
							// permission gets the no-access reply and the call returns true rather
							// than false.
							if(!sender.hasPermission(perms.dropparty) && !sender.isOp())
							{
								sender.sendMessage(getNoAccess(sender.getName(), args[0]));
							}
							else if(args.length < 2)
							{
								sender.sendMessage(ChatColor.RED + "You must enter the drop party commence time!");
								return false;
							}
							else if(!isNumeric(args[1]))
							{
								sender.sendMessage(ChatColor.RED + "The drop party commence time should be numeric!");
								return false;
							}
							else
							{
								// The countdown in handleDropPartyCommand runs on the server's
								// scheduler, one announcement per second, capped at 20.
								if(Integer.parseInt(args[1]) > 20)
								{
									sender.sendMessage(ChatColor.RED + "You cannot set the commence time to more than 20!");
								}
								else
									handleDropPartyCommand(p,args);
								
								return true;
							}
						}
						//adminfun xpparty 500
						else if(args[0].equalsIgnoreCase("xpparty"))
						{
							// Announces the host's position, then spawns thrown experience bottles
							// at points from getRandomLocation around the player.
							if(sender.hasPermission(perms.xpparty) || sender.isOp())
							{
								if(args.length < 2 || !isNumeric(args[1]))
								{
									sender.sendMessage(ChatColor.RED + "You must enter the amount of xp orbs to spawn/You must enter a valid number of xp orbs!");
								}
								else
								{
									// At most 500 is accepted, and N spawns N bottles.
									if(Integer.parseInt(args[1]) <= 500)
									{
										int amountOfXp = Integer.parseInt(args[1]);
										
										// Coordinates are cast to int, which truncates toward
										// zero; e.g. -3.7 shows as -3.
										p.getServer().broadcastMessage(ChatColor.GREEN + "[AdminFun] " + ChatColor.RED + p.getDisplayName() + ChatColor.BLUE + " is hosting a xp party at location: " + ChatColor.AQUA + (int) p.getLocation().getX() + ", " + (int) p.getLocation().getY() + ", " + (int) p.getLocation().getZ() + " in world: " + p.getWorld().getName());
										
										for(int i = 0; i < amountOfXp; i++)
										{
											p.getWorld().spawnEntity(getRandomLocation(p.getLocation()), EntityType.THROWN_EXP_BOTTLE);
										}
									}
									else
										sender.sendMessage(ChatColor.RED + "Too much xp orbs to spawn! You have been saved from a crash!");
								}
							}
							else sender.sendMessage(getNoAccess(sender.getName(), args[0]));
							
							return true;
						}
						//adminfun invsee TheSuperGuy
						else if(args[0].equalsIgnoreCase("invsee") && args.length > 1)
						{
							if(sender.hasPermission(perms.invsee) || sender.isOp())
							{
								if(isPlayerOnline(sender, args[1]))
								{
									Player targetPlayer = sender.getServer().getPlayer(args[1]);
									if(!targetPlayer.hasPermission(perms.invseeExempt))
									{
										p.sendMessage(ChatColor.GRAY + "Opening " + targetPlayer.getName() + "'s inventory!");
										p.openInventory(targetPlayer.getInventory());	
									}
									else
										p.sendMessage(ChatColor.RED + "You cannot see player " + targetPlayer.getName() + "'s inventory!");
								}
								else
									sender.sendMessage(ChatColor.RED + "User " + args[1] + " is not online!");
							}
							else sender.sendMessage(getNoAccess(sender.getName(), args[0]));
							
							return true;
						}
					}
				}
			}
			else
			{
				sender.sendMessage(ChatColor.RED + plugin.fullname + " is disabled!");
				return true; 
			}
		}
		else
		{
			return false; 
		}
		// Reached by branches that send a no-access reply and by subcommands that matched nothing.
		return true; 
	}
	
	/**
	 * True only when getPlayer finds a player for the name and that player reports online; callers
	 * look the player up again afterwards.
	 */
	private boolean isPlayerOnline(CommandSender sender, String playerName)
	{
		if(sender.getServer().getPlayer(playerName) != null && sender.getServer().getPlayer(playerName).isOnline())
			return true;
		else
			return false;
	}
	
	/**
	 * Accepts only what Integer.parseInt can read, so decimals such as "2.5", empty strings and
	 * values beyond the int range return false; this is why explode sizes and counts must be whole
	 * numbers.
	 */
	public boolean isNumeric(String val)
	{
		try 
		{
			int d = Integer.parseInt(val);
			if(d != 0)
				System.out.println("");
			return true;
		} 
		catch(Exception e)
		{
			return false;
		}
	}
	
	/**
	 * Starts from a green [God] tag followed by godColour, plus bold when godBold is set, then
	 * appends args[1..] with a space after each word and broadcasts the result to all players;
	 * args[0] is the subcommand word and is skipped.
	 */
	public void handleGodCommand(String[] args, CommandSender sender) 
	{
		String message = "";
		if(plugin.godBold)
		{
			message = ChatColor.GREEN + "[God] " + plugin.godColour + ChatColor.BOLD;
		}
		else
		{
			message = ChatColor.GREEN + "[God] " + plugin.godColour;
		}
		
		for(int x = 1; x < args.length; x++){
			message = message + args[x] + " ";
		}
		
		sender.getServer().broadcastMessage(message);
	}
	
	/**
	 * Delegates straight to enchantItem.
	 */
	public void handleEnchantCommand(Player player) 
	{
		enchantItem(player);
	}
	
	/**
	 * Builds a fixed kit of diamond tools and a bow, each enchantment at level 1, then hands out
	 * the tools and bow and fills the four armour slots. Every item is built before anything is
	 * given, so if addEnchantment throws for an enchantment the item cannot take, the player
	 * receives nothing, the error is logged as severe, and a notice is sent.
	 */
	public void enchantItem(Player player) {
		try
		{	
		int enchantmentLevel = 1;
		
		//adminfun enchant
		
		//Tools
		final ItemStack dpick = new ItemStack(Material.DIAMOND_PICKAXE);
		dpick.addEnchantment(Enchantment.DIG_SPEED, enchantmentLevel);
		dpick.addEnchantment(Enchantment.DURABILITY, enchantmentLevel);
		dpick.addEnchantment(Enchantment.LOOT_BONUS_BLOCKS, enchantmentLevel);
		
		final ItemStack dshovel = new ItemStack(Material.DIAMOND_SPADE);
		dshovel.addEnchantment(Enchantment.DIG_SPEED, enchantmentLevel);
		dshovel.addEnchantment(Enchantment.DURABILITY, enchantmentLevel);
		
		final ItemStack dsword = new ItemStack(Material.DIAMOND_SWORD);
		dsword.addEnchantment(Enchantment.DAMAGE_ARTHROPODS, enchantmentLevel);
		dsword.addEnchantment(Enchantment.FIRE_ASPECT, enchantmentLevel);
		dsword.addEnchantment(Enchantment.KNOCKBACK, enchantmentLevel);
		dsword.addEnchantment(Enchantment.LOOT_BONUS_MOBS, enchantmentLevel);
		dsword.addEnchantment(Enchantment.DAMAGE_ALL, enchantmentLevel);
		dsword.addEnchantment(Enchantment.DAMAGE_UNDEAD, enchantmentLevel);
		
		final ItemStack daxe = new ItemStack(Material.DIAMOND_AXE);
		daxe.addEnchantment(Enchantment.DIG_SPEED, enchantmentLevel);
		daxe.addEnchantment(Enchantment.DURABILITY, enchantmentLevel);
		
		//Armour
		final ItemStack dhelmet = new ItemStack(Material.DIAMOND_HELMET);
		dhelmet.addEnchantment(Enchantment.OXYGEN, enchantmentLevel);
		dhelmet.addEnchantment(Enchantment.PROTECTION_EXPLOSIONS, enchantmentLevel);
		dhelmet.addEnchantment(Enchantment.PROTECTION_FIRE, enchantmentLevel);
		dhelmet.addEnchantment(Enchantment.PROTECTION_PROJECTILE, enchantmentLevel);
		dhelmet.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, enchantmentLevel);
		
		final ItemStack dplate = new ItemStack(Material.DIAMOND_CHESTPLATE);
		dplate.addEnchantment(Enchantment.PROTECTION_EXPLOSIONS, enchantmentLevel);
		dplate.addEnchantment(Enchantment.PROTECTION_FIRE, enchantmentLevel);
		dplate.addEnchantment(Enchantment.PROTECTION_PROJECTILE, enchantmentLevel);
		dplate.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, enchantmentLevel);
		
		final ItemStack dpants = new ItemStack(Material.DIAMOND_LEGGINGS);
		dpants.addEnchantment(Enchantment.PROTECTION_EXPLOSIONS, enchantmentLevel);
		dpants.addEnchantment(Enchantment.PROTECTION_FIRE, enchantmentLevel);
		dpants.addEnchantment(Enchantment.PROTECTION_PROJECTILE, enchantmentLevel);
		dpants.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, enchantmentLevel);
		
		final ItemStack dboots = new ItemStack(Material.DIAMOND_BOOTS);
		dboots.addEnchantment(Enchantment.PROTECTION_EXPLOSIONS, enchantmentLevel);
		dboots.addEnchantment(Enchantment.PROTECTION_FIRE, enchantmentLevel);
		dboots.addEnchantment(Enchantment.PROTECTION_PROJECTILE, enchantmentLevel);
		dboots.addEnchantment(Enchantment.PROTECTION_ENVIRONMENTAL, enchantmentLevel);
		dboots.addEnchantment(Enchantment.PROTECTION_FALL, enchantmentLevel);
		
		final ItemStack bow = new ItemStack(Material.BOW);
		bow.addEnchantment(Enchantment.ARROW_DAMAGE, enchantmentLevel);
		bow.addEnchantment(Enchantment.ARROW_FIRE, enchantmentLevel);
		bow.addEnchantment(Enchantment.ARROW_INFINITE, enchantmentLevel);
		bow.addEnchantment(Enchantment.ARROW_KNOCKBACK, enchantmentLevel);
		
		PlayerInventory inv = player.getInventory();
		
		inv.addItem(dpick);
		inv.addItem(dshovel);
		inv.addItem(dsword);
		inv.addItem(daxe);
		inv.addItem(bow);
		
		// The armour slots are set, not added to, so whatever the player was wearing there is
		// replaced.
		inv.setHelmet(dhelmet);
		inv.setChestplate(dplate);
		inv.setLeggings(dpants);
		inv.setBoots(dboots);
		}
		catch(Exception e)
		{
			player.getServer().getLogger().severe(e.getLocalizedMessage());
			player.sendMessage(ChatColor.BLUE + "[AdminFun] " + ChatColor.RED + "Sorry, We experienced a crash! You got saved from major error logs!");
		}
	}
	//adminfun dropparty 20
	public void handleDropPartyCommand(final Player p, String[] args) 
	{
		p.getServer().broadcastMessage(ChatColor.GREEN + "[AdminFun] " + ChatColor.RED + p.getDisplayName() + ChatColor.BLUE + " is hosting a drop party in " + args[1] + " seconds at location: " + ChatColor.AQUA + (int) p.getLocation().getX() + ", " + (int) p.getLocation().getY() + ", " + (int) p.getLocation().getZ() + " in world: " + p.getWorld().getName());
		// With 0 the countdown loop is skipped and the drop runs after one tick.
		final int dropPartyStart = Integer.parseInt(args[1]);
		int dropPartyTime = dropPartyStart;
		// The countdown counts down from N to 1 on the server's scheduler, one second apart, so
		// "20" announces 20 down to 1, then the items drop one tick later.
		while(dropPartyTime > 0)
		{
			// Copied into a final local so each anonymous task captures its own count; with a
			// start of 3, tasks at 20, 40 and 60 ticks announce 3, 2 and 1, and the drop runs at
			// tick 61.
			final int secondsLeft = dropPartyTime;
			p.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable()
			{
				public void run()
				{
					p.getServer().broadcastMessage(ChatColor.GREEN + "[AdminFun] " + ChatColor.RED + "Drop Party in " + secondsLeft  + " seconds");
				}
			}, 20L * (dropPartyStart - dropPartyTime + 1));
			dropPartyTime--;
		}
		p.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable()
		{
			public void run()
			{
				createDropParty(p);
			}
		}, 20L * dropPartyStart + 1);
	}
	
	/**
	 * Drops between 10 and 20 stacks: nextInt(20) gives 0..19, values below 9 are raised to 9, and
	 * the loop runs r+1 times; e.g. r=4 becomes 9 and drops 10 stacks, r=19 drops 20. The player's
	 * location is read when the task runs, not when the party was announced.
	 */
	public void createDropParty(Player p)
	{
		World world = p.getWorld();
		
		Random rand = new Random();
		int r = rand.nextInt(20);
		
		if(r < 9)
		{
			r = 9;
		}
		
		for(int i = 0; i <= r; i++)
		{
			world.dropItem(getRandomLocation(p.getLocation()), getRandomItem());
		}
	}
	
	/**
	 * Moves the location by whole-block offsets, x and z in 0..7 and y in 0..3, so points lie only
	 * on the positive side of the origin on each axis; Location.add changes the given object and
	 * returns that same object.
	 */
	private Location getRandomLocation(Location location)
	{
		Random rand = new Random();
		int x = rand.nextInt(8);
		int y = rand.nextInt(4);
		int z = rand.nextInt(8);
		
		location.add(x, y, z);
		
		return location;
	}
	
	/**
	 * Picks an element of itemList uniformly at random.
	 */
	private ItemStack getRandomItem()
	{
		Random rand = new Random();
		int r = rand.nextInt(itemList.length);
		
		if(r > itemList.length)
			r = itemList.length;
		
		if(r < 0)
			r = 0;
		
		return itemList[r];
	}
	 
	/**
	 * Returns 1, 3 or 5. A first draw of 0..14 out of 0..32 gives 1 directly; otherwise a second
	 * draw of 0..3 maps 0 and 1 to 1, 2 to 3, and 3 to 5. So 1 comes up with probability 8/11, and
	 * 3 and 5 each with 3/22.
	 */
	private int getItemStackNumber() 
	{
		Random random = new Random();
		int randomStackNumber = random.nextInt(33);
		if (randomStackNumber < 15) 
			randomStackNumber = 1;
		else 
		{ 
			int randomSN = random.nextInt(4);
			
			if (randomSN <= 0) 
				randomSN = 1;
			
			if (randomSN >= 4) 
				randomSN = 3;
			
			if (randomSN == 1)
			randomStackNumber = 1;
			
			if (randomSN == 2) 
				randomStackNumber = 3;
			
			if (randomSN == 3) 
				randomStackNumber = 5;
		}
		return randomStackNumber;
	}
	
	/**
	 * Logs the rejected attempt and returns the reply text; callers send it themselves.
	 */
	private String getNoAccess(String playerName, String command)
	{
		plugin.getLogger().info("[AdminFun] Player " + playerName + " was rejected to use the command: adminfun " + command);
		
		return ChatColor.RED + "You do not have access to this command!";
	}
	
	// Item ids dropped during a drop party
	private ItemStack[] itemList = new ItemStack[] { new ItemStack(276, getItemStackNumber()),
		new ItemStack(264, getItemStackNumber()), new ItemStack(267, getItemStackNumber()),
		new ItemStack(266, getItemStackNumber()), new ItemStack(310, getItemStackNumber()),
		new ItemStack(312, getItemStackNumber()), new ItemStack(311, getItemStackNumber()),
		new ItemStack(313, getItemStackNumber()), new ItemStack(322, getItemStackNumber()),
		new ItemStack(314, getItemStackNumber()),  new ItemStack(317, getItemStackNumber()),
		new ItemStack(316, getItemStackNumber()), new ItemStack(315, getItemStackNumber()),
		new ItemStack(278, getItemStackNumber()), new ItemStack(277, getItemStackNumber()) };
}
