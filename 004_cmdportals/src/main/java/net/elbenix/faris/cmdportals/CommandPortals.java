/*
 * Plugin entry point that owns the shared state. This is the permission objects, the command and
 * move listeners, and two extra YAML files next to the main config: portals.yml for names and
 * locations, and commands.yml for portal commands. On enable it writes the default main and
 * portals configs, registers the permissions, the move listener and the command executor. Both
 * extra configs are loaded lazily by their getters. Their save methods write only once the file
 * and config objects exist.
 */
package net.elbenix.faris.cmdportals;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPlugin;

public class CommandPortals extends JavaPlugin {
	public Logger logger = null;

	/**
	 * Built during instance initialisation with this plugin as their back reference; each listener
	 * only uses it after the server calls into them.
	 */
	public CommandListener cmdListener = new CommandListener(this);
	public PlayerListener pListener = new PlayerListener(this);

	/**
	 * Each permission object is registered on enable, removed on disable, and checked by the
	 * listeners.
	 */
	public Permission addCmdPortal = new Permission("cmdportals.add");
	public Permission delCmdPortal = new Permission("cmdportals.delete");
	public Permission useCmdPortal = new Permission("cmdportals.use");
	public Permission listCmdPortals = new Permission("cmdportals.list");

	@Override
	public void onEnable() {
		logger = this.getLogger();

		// Runs before the listeners are registered, so the portals file already exists with its
		// default keys by the time any command or move event reads it.
		loadConfiguration();

		getServer().getPluginManager().addPermission(addCmdPortal);
		getServer().getPluginManager().addPermission(delCmdPortal);
		getServer().getPluginManager().addPermission(useCmdPortal);
		getServer().getPluginManager().addPermission(listCmdPortals);

		getServer().getPluginManager().registerEvents(this.pListener, this);

		// getCommand returns null for commands not declared in the plugin's description file. The
		// checks skip those commands instead of failing.
		if (this.getCommand("addcmdportal") != null)
			this.getCommand("addcmdportal").setExecutor(cmdListener);

		if (this.getCommand("delcmdportal") != null)
			this.getCommand("delcmdportal").setExecutor(cmdListener);

		if (this.getCommand("listportals") != null)
			this.getCommand("listportals").setExecutor(cmdListener);
	}

	@Override
	public void onDisable() {
		logger = this.getLogger();

		getServer().getPluginManager().removePermission(addCmdPortal);
		getServer().getPluginManager().removePermission(delCmdPortal);
		getServer().getPluginManager().removePermission(useCmdPortal);
		getServer().getPluginManager().removePermission(listCmdPortals);
	}

	public void loadConfiguration() {
		getConfig().options().header("CommandPortals Main Configuration");
		// Delay in seconds before a portal runs its command. The move handler multiplies it by 20
		// to get server ticks. A value of 0 runs the command at once.
		getConfig().addDefault("Run command delay", 0);
		// copyDefaults makes saveConfig write the default value into config.yml when it is missing
		// there.
		getConfig().options().copyDefaults(true);
		getConfig().options().copyHeader(true);
		saveConfig();

		loadPortalsConfig();
	}

	private void loadPortalsConfig() {
		// getPortalsConfig here triggers the first lazy load, which also sets portalsConfigFile.
		// The save at the end therefore passes its null check and writes the file.
		getPortalsConfig().options().header(
				"CommandPortals Portals Configuration");
		getPortalsConfig().addDefault("Portals", new ArrayList<String>());
		getPortalsConfig().options().copyDefaults(true);
		getPortalsConfig().options().copyHeader(true);
		savePortalsConfig();
	}

	// COMMANDS CONFIG CODE
	private FileConfiguration commandsConfig = null;
	private File commandsConfigFile = null;

	/**
	 * Rereads commands.yml from the data folder and replaces the cached config object. If the jar
	 * contains a commands.yml, it is set as a source of defaults, used for lookups but not copied
	 * to disk.
	 */
	public void reloadCommandsConfig() {
		if (commandsConfigFile == null)
			commandsConfigFile = new File(getDataFolder(), "commands.yml");

		commandsConfig = YamlConfiguration.loadConfiguration(commandsConfigFile);

		// Look for defaults in the jar
		InputStream defConfigStream = this.getResource("commands.yml");

		if (defConfigStream != null) {
			YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
			commandsConfig.setDefaults(defConfig);
		}
	}

	/**
	 * Lazy accessor: the first call loads the file. Later calls return the cached object until a
	 * reload replaces it.
	 */
	public FileConfiguration getCommandsConfig() {
		if (commandsConfig == null)
			reloadCommandsConfig();

		return commandsConfig;
	}

	/**
	 * Does nothing if the config was never loaded, since there is then neither content nor a
	 * target file. A failed write is logged, not thrown.
	 */
	public void saveCommandsConfig() {
		if (commandsConfig == null || commandsConfigFile == null)
			return;
		try {
			getCommandsConfig().save(commandsConfigFile);
		} catch (IOException ex) {
			this.getLogger().log(
					Level.SEVERE,
					"Could not save Commands config as "
							+ commandsConfigFile.getName(), ex);
		}
	}

	// PORTALS CONFIG CODE
	private FileConfiguration portalsConfig = null;
	private File portalsConfigFile = null;

	/**
	 * Same reload logic as for commands, applied to portals.yml.
	 */
	public void reloadPortalsConfig() {
		if (portalsConfigFile == null)
			portalsConfigFile = new File(getDataFolder(), "portals.yml");

		portalsConfig = YamlConfiguration.loadConfiguration(portalsConfigFile);

		// Look for defaults in the jar
		InputStream defConfigStream = this.getResource("portals.yml");

		if (defConfigStream != null) {
			YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
			portalsConfig.setDefaults(defConfig);
		}
	}

	public FileConfiguration getPortalsConfig() {
		if (portalsConfig == null)
			reloadPortalsConfig();

		return portalsConfig;
	}

	/**
	 * Same guard and logging as saveCommandsConfig, applied to the portals file.
	 */
	public void savePortalsConfig() {
		if (portalsConfig == null || portalsConfigFile == null)
			return;
		try {
			getPortalsConfig().save(portalsConfigFile);
		} catch (IOException ex) {
			this.getLogger().log(
					Level.SEVERE,
					"Could not save Portals config as "
							+ portalsConfigFile.getName(), ex);
		}
	}
}
