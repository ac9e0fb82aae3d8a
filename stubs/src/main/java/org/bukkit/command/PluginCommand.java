/*
 * Stand-in for the Bukkit API's PluginCommand: a command of a plug-in's plugin.yml, run by its
 * executor.
 */
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.ChatColor;
import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {
	private final Plugin plugin;
	private final String usage;
	private List<String> aliases;
	private CommandExecutor executor;

	/** Built from the command's entry in plugin.yml (usage, aliases). */
	@SuppressWarnings("unchecked")
	public PluginCommand(String name, Map<String, Object> entry, Plugin plugin) {
		super(name);
		this.plugin = plugin;
		this.usage = entry == null ? null : (String) entry.get("usage");
		this.aliases = entry == null || entry.get("aliases") == null ? new ArrayList<String>()
				: (List<String>) entry.get("aliases");
	}

	public Plugin getPlugin() {
		return plugin;
	}

	public List<String> getAliases() {
		return aliases;
	}

	public void setAliases(List<String> aliases) {
		this.aliases = aliases;
	}

	public void setExecutor(CommandExecutor executor) {
		// Unlike Bukkit, no permission or enabled check comes first, and a throw is logged here
		// instead of rethrown.
		this.executor = executor;
	}

	/** An exception is logged and answered with a red line; false is answered with the usage. */
	public boolean execute(CommandSender sender, String label, String[] args) {
		boolean handled;
		try {
			handled = executor != null && executor.onCommand(sender, this, label, args);
		} catch (Throwable ex) {
			sender.getServer().getLogger().log(Level.SEVERE, "Unhandled exception executing command '"
					+ label + "' in plugin " + plugin.getDescription().getFullName(), ex);
			sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
			return false;
		}
		if (!handled && usage != null) {
			for (String line : usage.replace("<command>", label).split("\n")) {
				sender.sendMessage(line);
			}
		}
		return handled;
	}
}
