/*
 * Bukkit listener that answers a right-click on a wall or standing sign whose first line reads
 * [AdminFun], in any case, by sending the clicking player four lines of plugin information. The
 * version in those lines comes from the plugin description. An exception inside the handler is
 * caught, and its stack trace is printed only when the player has one of two specific names.
 */
package net.elbenix.faris.adminfun;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class PlayerListener implements Listener {
	private AdminFun plugin;
	
	public PlayerListener(AdminFun instance) {
		plugin = instance;
	}
	
	@EventHandler
	public void onPlayerClickSign(PlayerInteractEvent event) {
		try {
			
			// Check for right click block.
			if(event.getAction() == Action.RIGHT_CLICK_BLOCK) {
				// For RIGHT_CLICK_BLOCK events the clicked block is present, so the type checks
				// below can call getType on it.
				Block block = event.getClickedBlock();
				Player p = event.getPlayer();
				
				// Check for right block type.
				if((block.getType() == Material.WALL_SIGN) || (block.getType() == Material.SIGN_POST)) {
					// Get the block.
					Sign newSign = (Sign) event.getClickedBlock().getState();
			
					// Check for correct first line.
					if(newSign.getLine(0).equalsIgnoreCase("[AdminFun]")) {
						// The version is read from the plugin description on each click.
						p.sendMessage(ChatColor.RED + "AdminFun " + ChatColor.DARK_GRAY + "v" + plugin.getDescription().getVersion());
						p.sendMessage(ChatColor.RED + "Author: " + ChatColor.DARK_GRAY + "ExampleDevOne and ExampleDevTwo");
						p.sendMessage(ChatColor.RED + "Plugin: " + ChatColor.DARK_GRAY + "http://plugins.example/adminfun");
						p.sendMessage(ChatColor.RED + "Description: " + ChatColor.DARK_GRAY + "Let your admins have fun with these amazing all-in-one commands!");
					}
				}
			}
			
		// Only the developers see the error.
		}catch(Exception e) {
			// For any other player the exception is dropped with no output.
			if(event.getPlayer().getName().equalsIgnoreCase("ExampleDevOne") || event.getPlayer().getName().equalsIgnoreCase("ExampleDevTwo")) {
				event.getPlayer().sendMessage(ChatColor.RED + "Could not check for [AdminFun] on the block!");
				e.printStackTrace();
			}
		}
		
	}
}
