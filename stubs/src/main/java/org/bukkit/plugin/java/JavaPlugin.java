/*
 * Stand-in for the Bukkit API's JavaPlugin: the base class of a plug-in's main class, set up by
 * the host (server, plugin.yml, data folder, class loader) before onLoad.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder;
	private ClassLoader classLoader;
	private Logger logger;
	private FileConfiguration config;

	public final void initialize(Server server, PluginDescriptionFile description, File dataFolder,
			ClassLoader classLoader) {
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
		this.classLoader = classLoader;
	}

	public void onLoad() {
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public Server getServer() {
		return server;
	}

	@Override
	public PluginDescriptionFile getDescription() {
		return description;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	/** Logs through the server's logger with "[<name>] " before each message. */
	public Logger getLogger() {
		if (logger == null) {
			final String prefix = "[" + description.getName() + "] ";
			logger = new Logger(description.getName(), null) {
				@Override
				public void log(LogRecord record) {
					record.setMessage(prefix + record.getMessage());
					super.log(record);
				}
			};
			logger.setParent(server.getLogger());
		}
		return logger;
	}

	/** The file from the plug-in's jar, or null. */
	public InputStream getResource(String filename) {
		return classLoader.getResourceAsStream(filename);
	}

	/** The plugin.yml command with that name or alias, else null. */
	public PluginCommand getCommand(String name) {
		PluginCommand command = server.getPluginCommand(name);
		return command != null && command.getPlugin() == this ? command : null;
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	/** Loads config.yml from the data folder, with the jar's config.yml as defaults. */
	public void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		InputStream defaults = getResource("config.yml");
		if (defaults != null) {
			config.setDefaults(YamlConfiguration.loadConfiguration(defaults));
		}
	}

	public void saveConfig() {
		try {
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch (IOException ex) {
			getLogger().log(Level.SEVERE, "Could not save config.yml", ex);
		}
	}
}
