/*
 * Loads the plugin's settings from customConfig.yml in the data folder, registers its permission
 * nodes and hands the adminfun command to a CommandListener. Bukkit calls onLoad first, which
 * caches the plugin manager and full name, and then onEnable, which relies on them.
 * setUpCustomConfig writes a default for each missing setting, resolves colour names to ChatColor
 * values in public fields, then saves and reloads the file. getCustomConfig loads the file lazily
 * through reloadCustomConfig, and saveCustomConfig writes it back.
 */
package net.elbenix.faris.adminfun;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class AdminFun extends JavaPlugin
{
	/**
	 * The shared "Minecraft" logger is used for the enable and disable messages, while save errors
	 * go to the plugin's own getLogger().
	 */
	private Logger logger;
	public PluginManager pm;
	private PluginDescriptionFile pdfFile;
	public String fullname;
	/**
	 * Built with the plugin object, so its Permission instances exist before onEnable registers
	 * them.
	 */
	private Permissions perms = new Permissions();
	/**
	 * Stays null until getCustomConfig or reloadCustomConfig first loads the file.
	 */
	private FileConfiguration customConfig = null;
	private File customConfigFile = null;
	// CUSTOM CONFIG SETTINGS
	public boolean consoleLogging;
	public ChatColor godColour;
	public boolean godBold;
	public ChatColor spamColour;

	@Override
	public void onLoad()
	{
		// Runs before onEnable, so fullname and pm are already set when onEnable logs and
		// registers permissions.
		logger = Logger.getLogger("Minecraft");
		this.pm = this.getServer().getPluginManager();
		this.pdfFile = this.getDescription();
		this.fullname = pdfFile.getFullName();
	}

	@Override
	public void onEnable()
	{
		this.logger.info(this.fullname + " is now enabled.");

		// Reads the settings before the command executor is attached.
		this.setUpCustomConfig();

		//Register the permission nodes...
		this.pm.addPermission(this.perms.adminfun);
		this.pm.addPermission(this.perms.disable);
		this.pm.addPermission(this.perms.configReload);
		this.pm.addPermission(this.perms.bgod);
		this.pm.addPermission(this.perms.dropparty);
		this.pm.addPermission(this.perms.enchant);
		this.pm.addPermission(this.perms.console);
		this.pm.addPermission(this.perms.playerchat);
		this.pm.addPermission(this.perms.playerchatExempt);
		this.pm.addPermission(this.perms.xpparty);
		this.pm.addPermission(this.perms.invsee);
		this.pm.addPermission(this.perms.invseeExempt);
		this.pm.addPermission(this.perms.explode);
		this.pm.addPermission(this.perms.explodeExempt);
		this.pm.addPermission(this.perms.announce);
		this.pm.addPermission(this.perms.spamcast);
		this.pm.addPermission(this.perms.spamcastExempt);
		this.pm.addPermission(this.perms.clearchat);
		this.pm.addPermission(this.perms.tell);
		//Set the executor...
		this.getCommand("adminfun").setExecutor(new CommandListener(this));
	}

	@Override
	public void onDisable()
	{
		this.logger.info(this.fullname + " is now disabled.");
	}

	public void setUpCustomConfig()
	{
		// CONSOLE LOGGING
		// Set the defaults if null:
		if (!this.getCustomConfig().contains("console-logging"))
		{
			this.getCustomConfig().set("console-logging", true);
		}
		// Set the default if not a valid boolean:
		if (!this.isBoolean(String.valueOf(getCustomConfig().getBoolean("console-logging", true))))
		{
			this.getCustomConfig().set("console-logging", true);
		}
		this.consoleLogging = this.getCustomConfig().getBoolean("console-logging", true);

		// GOD WORD COLOUR
		// Set the defaults if null:
		if (!this.getCustomConfig().contains("god-colour"))
		{
			this.getCustomConfig().set("god-colour", "red");
		}
		if (!this.getCustomConfig().contains("god-bold-text"))
		{
			this.getCustomConfig().set("god-bold-text", false);
		}

		// Set the default if not a valid colour:
		String gColour = this.getCustomConfig().getString("god-colour", "red");
		if (this.isNumeric(gColour))
		{
			this.getCustomConfig().set("god-colour", "red");
			gColour = "red";
		}
		// For example, "dark-red" becomes DARK_RED, and "darkblue" becomes DARK_BLUE.
		this.godColour = this.getColourByString(gColour);

		if (!this.isBoolean(String.valueOf(getCustomConfig().getBoolean("god-bold-text"))))
		{
			this.getCustomConfig().set("god-bold-text", false);
		}
		this.godBold = this.getCustomConfig().getBoolean("god-bold-text", false);

		// SPAMCAST COLOUR
		// Set the defaults if null:
		if (!this.getCustomConfig().contains("spamcast-colour"))
		{
			this.getCustomConfig().set("spamcast-colour", "dark-aqua");
		}

		// Set the default if not a valid colour:
		String sColour = this.getCustomConfig().getString("spamcast-colour", "dark-aqua");
		if (this.isNumeric(sColour))
		{
			this.getCustomConfig().set("spamcast-colour", "dark-aqua");
			sColour = "dark-aqua";
		}
		this.spamColour = this.getColourByString(sColour);

		// Saving persists any defaults filled in above; reloading then rereads the file so
		// customConfig matches what is on disk.
		this.saveCustomConfig();
		this.reloadCustomConfig();
	}

	/**
	 * Matches case-insensitively, plain names first, then "dark-" or "dark" forms; "cyan" and any
	 * unmatched name both give AQUA, and "purple", "magenta" and "dark-purple" all give
	 * DARK_PURPLE.
	 */
	public ChatColor getColourByString(String colour)
	{
		if (colour.equalsIgnoreCase("aqua"))
		{
			return ChatColor.AQUA;
		}
		else if (colour.equalsIgnoreCase("red"))
		{
			return ChatColor.RED;
		}
		else if (colour.equalsIgnoreCase("green"))
		{
			return ChatColor.GREEN;
		}
		else if (colour.equalsIgnoreCase("blue"))
		{
			return ChatColor.BLUE;
		}
		else if (colour.equalsIgnoreCase("yellow"))
		{
			return ChatColor.YELLOW;
		}
		else if (colour.equalsIgnoreCase("purple") || colour.equalsIgnoreCase("magenta"))
		{
			return ChatColor.DARK_PURPLE;
		}
		else if (colour.equalsIgnoreCase("pink"))
		{
			return ChatColor.LIGHT_PURPLE;
		}
		else if (colour.equalsIgnoreCase("cyan"))
		{
			return ChatColor.AQUA;
		}
		else if (colour.equalsIgnoreCase("white"))
		{
			return ChatColor.WHITE;
		}
		else if (colour.equalsIgnoreCase("black"))
		{
			return ChatColor.BLACK;
		}
		else if (colour.equalsIgnoreCase("gold"))
		{
			return ChatColor.GOLD;
		}
		else if (this.containsDarkColour(colour, "aqua"))
		{
			return ChatColor.DARK_AQUA;
		}
		else if (this.containsDarkColour(colour, "red"))
		{
			return ChatColor.DARK_RED;
		}
		else if (this.containsDarkColour(colour, "blue"))
		{
			return ChatColor.DARK_BLUE;
		}
		else if (this.containsDarkColour(colour, "green"))
		{
			return ChatColor.DARK_GREEN;
		}
		else if (this.containsDarkColour(colour, "purple"))
		{
			return ChatColor.DARK_PURPLE;
		}
		else
		{
			return ChatColor.AQUA;
		}
	}

	/**
	 * The File handle is created once and reused, while the contents are reread on every call.
	 */
	public void reloadCustomConfig()
	{
		if (this.customConfigFile == null)
		{
			this.customConfigFile = new File(getDataFolder(), "customConfig.yml");
		}
		this.customConfig = YamlConfiguration.loadConfiguration(this.customConfigFile);

		// Look for defaults in the jar
		InputStream defConfigStream = this.getResource("customConfig.yml");
		// The bundled copy is optional; when present, its values answer lookups for keys the file
		// on disk lacks.
		if (defConfigStream != null)
		{
			YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
			this.customConfig.setDefaults(defConfig);
		}
	}

	public FileConfiguration getCustomConfig()
	{
		if (this.customConfig == null)
		{
			this.reloadCustomConfig();
		}
		return this.customConfig;
	}

	public void saveCustomConfig()
	{
		// Nothing has been loaded yet, so there is nothing to write.
		if (this.customConfig == null || this.customConfigFile == null)
		{
			return;
		}
		try
		{
			this.getCustomConfig().save(this.customConfigFile);
		}
		catch (IOException ex)
		{
			// The error is logged rather than thrown, so setUpCustomConfig still goes on to
			// reload.
			this.getLogger().log(Level.SEVERE, "Could not save config to " + this.customConfigFile, ex);
		}
	}

	/**
	 * Only whole numbers within int range count: "12" and "-3" give true, while "1.5" and
	 * "99999999999" give false.
	 */
	public boolean isNumeric(String val)
	{
		try
		{
			Integer.parseInt(val);
			return true;//The val parsed to an int, so it's a number
		}
		catch (Exception e)
		{
			return false;//The val is not a number if we got an exception :o
		}
	}

	/**
	 * Returns true for "true", "false" and any other case-insensitive "true", but false for null,
	 * the empty string and every other value.
	 */
	public boolean isBoolean(String val)
	{
		if (val == null || "".equals(val))
			return false;
		if ("true".equals(val) || "false".equals(val))
		{
			return true;
		}
		else
		{
			try
			{
				// parseBoolean is case-insensitive, so "TRUE" returns true here, while "False" or
				// "yes" yields false.
				boolean result = Boolean.parseBoolean(val);
				if (result)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			catch (Exception e)
			{
				return false;
			}
		}
	}

	/**
	 * Tests equality, not containment: with colour "aqua", both "Dark-Aqua" and "darkaqua" match,
	 * but "darkish-aqua" does not.
	 */
	public boolean containsDarkColour(String val, String colour)
	{
		String colourTl = colour.toLowerCase();
		if (val.equalsIgnoreCase("dark-" + colourTl) || val.equalsIgnoreCase("dark" + colourTl))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

}
