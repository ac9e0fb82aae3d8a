/* Stand-in for the Bukkit API's CommandExecutor, which the plug-ins implement. */
package org.bukkit.command;

public interface CommandExecutor {
	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
