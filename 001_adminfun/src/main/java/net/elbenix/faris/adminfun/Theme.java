package net.elbenix.faris.adminfun;

import org.bukkit.ChatColor;

/**
 * The chat colours of the help pages.
 */
public class Theme {
	/**
	 * Tests build the expected help lines from these defaults.
	 */
	public ChatColor title = ChatColor.GOLD;
	public ChatColor version = ChatColor.GREEN;
	public ChatColor author = ChatColor.AQUA;
	public ChatColor commands = ChatColor.RED;
	public ChatColor description = ChatColor.GRAY;
}
