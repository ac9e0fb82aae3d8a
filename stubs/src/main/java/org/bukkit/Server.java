/*
 * Stand-in for the Minecraft server as the Bukkit API shows it: its players, its one world
 * "world", its console, its commands and what it prints.
 */
package org.bukkit;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	private final PrintStream out;
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler(this);
	private final World world = new World(this, "world");
	private final CommandSender console = new CommandSender(this, "CONSOLE");

	/** Prints to out, or nothing when out is null. */
	public Server(PrintStream out) {
		this.out = out;
	}

	public void print(String line) {
		if (out != null) {
			out.println(line);
		}
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public Logger getLogger() {
		return Logger.getLogger("Minecraft");
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	/** A player joins, in world "world" at 0 64 0. */
	public Player join(String name) {
		Player player = new Player(this, name, new Location(world, 0, 64, 0));
		players.put(name.toLowerCase(), player);
		return player;
	}

	/** The online player of that name, ignoring case, or null. */
	public Player getPlayer(String name) {
		// Bukkit falls back to a name prefix, so "al" would find alice there. This stub needs the
		// whole name.
		return players.get(name.toLowerCase());
	}

	public Player[] getOnlinePlayers() {
		return players.values().toArray(new Player[0]);
	}

	public int broadcastMessage(String message) {
		for (Player player : getOnlinePlayers()) {
			player.sendMessage(message);
		}
		console.sendMessage(message);
		return players.size();
	}

	/** Makes the command answer to its name and its aliases. */
	public void register(PluginCommand command) {
		commands.put(command.getName().toLowerCase(), command);
		for (String alias : command.getAliases()) {
			commands.put(alias.toLowerCase(), command);
		}
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	/** Runs a command line, without its slash: the first word names the command. */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		PluginCommand command = getPluginCommand(words[0]);
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}
}
