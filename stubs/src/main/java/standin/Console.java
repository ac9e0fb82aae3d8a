/*
 * Stand-in for the Minecraft server's start and console. Arguments: plug-in jars. Each jar is
 * loaded in a class loader of its own, its plugin.yml read, onLoad then onEnable called; then
 * console lines are read from standard input until "stop" or end of input, and onDisable called.
 * Tests load a plug-in from their own class path and send the same lines.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Runs plug-ins through load, enable, console lines and disable in one process, and accepts line
 * forms for joining, chatting, moving, holding items and right-clicking signs that a real server
 * console lacks, since there every console line is a command.
 */
public class Console {
	public final Server server;
	private final File pluginsFolder;
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();

	/** A server whose plug-ins keep their data under pluginsFolder; it prints to out, if any. */
	public Console(File pluginsFolder, PrintStream out) {
		this.pluginsFolder = pluginsFolder;
		this.server = new Server(out);
		Bukkit.setServer(server);
	}

	/** Reads plugin.yml from the loader, builds the main class, wires its commands, calls onLoad. */
	public JavaPlugin load(ClassLoader loader) throws Exception {
		PluginDescriptionFile description;
		try (InputStream stream = loader.getResourceAsStream("plugin.yml")) {
			description = new PluginDescriptionFile(stream);
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader)
				.getDeclaredConstructor().newInstance();
		plugin.initialize(server, description, new File(pluginsFolder, description.getName()), loader);
		for (Map.Entry<String, Map<String, Object>> entry : description.getCommands().entrySet()) {
			server.register(new PluginCommand(entry.getKey(), entry.getValue(), plugin));
		}
		plugins.add(plugin);
		plugin.onLoad();
		return plugin;
	}

	public void enable() {
		for (JavaPlugin plugin : plugins) {
			try {
				plugin.onEnable();
			} catch (Throwable ex) {
				server.getLogger().log(Level.SEVERE, "Error occurred while enabling "
						+ plugin.getDescription().getFullName(), ex);
			}
		}
	}

	public void disable() {
		// Waiting tasks are dropped here before any plug-in's onDisable runs, whereas Bukkit
		// cancels a plug-in's tasks after its onDisable.
		server.getScheduler().cancelAllTasks();
		for (JavaPlugin plugin : plugins) {
			plugin.onDisable();
		}
	}

	/** Console lines, one after the other. */
	public void lines(String... lines) {
		for (String line : lines) {
			line(line);
		}
	}

	/** One console line, as the README's table lists them. */
	public void line(String line) {
		synchronized (server) {
			String[] words = line.trim().split(" +");
			String rest = words.length > 2 ? line.trim().split(" +", 3)[2] : "";
			if (words[0].endsWith(":") && words.length > 1) {
				player(words[0].substring(0, words[0].length() - 1)).chat(line.trim().split(" +", 2)[1]);
			} else if (words[0].equals("join")) {
				server.join(words[1]);
			} else if (words[0].equals("op") || words[0].equals("deop")) {
				player(words[1]).setOp(words[0].equals("op"));
			} else if (words[0].equals("perm")) {
				player(words[1]).setPermission(words[2], Boolean.parseBoolean(words[3]));
			} else if (words[0].equals("hold")) {
				Material material = words[2].matches("\\d+") ? Material.getMaterial(Integer.parseInt(words[2]))
						: Material.getMaterial(words[2].toUpperCase());
				int amount = words.length > 3 ? Integer.parseInt(words[3]) : 1;
				player(words[1]).setItemInHand(new ItemStack(material, amount));
			} else if (words[0].equals("move")) {
				Player player = player(words[1]);
				Location to = new Location(player.getWorld(), Double.parseDouble(words[2]),
						Double.parseDouble(words[3]), Double.parseDouble(words[4]));
				PlayerMoveEvent event = new PlayerMoveEvent(player, player.getLocation(), to);
				server.getPluginManager().callEvent(event);
				if (!event.isCancelled()) {
					player.teleport(to);
				}
			} else if (words[0].equals("sign")) {
				Block block = new Block(Material.SIGN_POST, new Sign(rest));
				server.getPluginManager().callEvent(new PlayerInteractEvent(player(words[1]),
						Action.RIGHT_CLICK_BLOCK, block));
			} else if (words[0].equals("inv")) {
				server.print("[" + words[1] + "] " + player(words[1]).getInventory());
			} else {
				server.dispatchCommand(server.getConsoleSender(), line.trim());
			}
		}
	}

	private Player player(String name) {
		Player player = server.getPlayer(name);
		if (player == null) {
			throw new IllegalArgumentException("No player named " + name + " has joined");
		}
		return player;
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		Console console = new Console(new File("plugins"), System.out);
		for (String jar : args) {
			console.load(new URLClassLoader(new URL[] { new File(jar).toURI().toURL() },
					Console.class.getClassLoader()));
		}
		console.enable();
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = input.readLine()) != null && !line.trim().equals("stop")) {
			if (line.trim().isEmpty()) {
				continue;
			}
			try {
				console.line(line);
			} catch (RuntimeException ex) {
				System.out.println("[console] " + ex);
			}
		}
		console.disable();
	}
}
