/*
 * Bukkit plugin entry point that registers permissions, a player listener and a command executor,
 * and loads customConfig.yml into public fields that other classes read. setUpCustomConfig writes
 * default values, saves the file, reads each setting back, replaces a numeric colour or an
 * explosion size below 1 with its default, and turns colour names and item ids into ChatColor and
 * ItemStack values. Each YAML file is loaded lazily by its getter, which calls the matching reload
 * method while the cached object is null. The save methods do nothing until a load has set both
 * the object and its file.
 */
package net.elbenix.faris.adminfun;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class AdminFun extends JavaPlugin {
	private Logger logger;
	public PluginManager pm;
	private PluginDescriptionFile pdfFile;
	public String fullname;
	private Permissions perms = new Permissions();
	
	// Custom config.
	private FileConfiguration customConfig = null;
	private File customConfigFile = null;
	
	// Language file.
	private FileConfiguration languageConfig = null;
	private File languageConfigFile = null;
	
	// Config values.
	public boolean consoleLogging;
	/**
	 * These settings hold Java defaults (null, false, 0) until onEnable runs setUpCustomConfig.
	 */
	public ChatColor godColour;
	public boolean godBold;
	public ChatColor spamColour;
	public int maxExplodeSize;
	public List<ItemStack> dropPartyItemList;
	public String language = "english";
	
	// Vars.
	private PlayerListener pListener; // Listen to player events.
	private CommandListener cmdListener; // Listen to commands.
	
	/**
	 * Runs before onEnable, which needs logger, pm and fullname to be set here.
	 */
	public void onLoad() {
		logger = Logger.getLogger("Minecraft");
		pm = getServer().getPluginManager();
		pdfFile = this.getDescription();
		fullname = pdfFile.getFullName();
	}
	
	@Override
	public void onEnable() {
		logger.info(fullname + " is now enabled.");

		// Settings are parsed before the listeners and executor are created, so any handler that
		// reads the public fields sees loaded values.
		setUpCustomConfig();
		
		// Perms
		pm.addPermission(perms.adminfun);
		// PluginManager.addPermission throws if a permission with the same name is already
		// registered.
		pm.addPermission(perms.disable);
		pm.addPermission(perms.configReload);
		pm.addPermission(perms.bgod);
		pm.addPermission(perms.dropparty);
		pm.addPermission(perms.enchant);
		pm.addPermission(perms.console);
		pm.addPermission(perms.playerchat);
		pm.addPermission(perms.playerchatExempt);
		pm.addPermission(perms.xpparty);
		pm.addPermission(perms.invsee);
		pm.addPermission(perms.invseeExempt);
		pm.addPermission(perms.explode);
		pm.addPermission(perms.explodeExempt);
		pm.addPermission(perms.announce);
		pm.addPermission(perms.spamcast);
		pm.addPermission(perms.spamcastExempt);
		pm.addPermission(perms.clearchat);
		pm.addPermission(perms.tell);
		pm.addPermission(perms.fakeop);
		pm.addPermission(perms.fakequit);
		
		// Listeners
		pListener = new PlayerListener(this);
		cmdListener = new CommandListener(this);
		pm.registerEvents(pListener, this);
		
		// Executor
		this.getCommand("adminfun").setExecutor(cmdListener);
		this.getCommand("af").setExecutor(cmdListener);
	}
	
	@Override
	public void onDisable() {
		logger.info(fullname + " is now disabled.");
	}
	
	// Set up the customConfig
	public void setUpCustomConfig() {
		// Configuration HEADER
		getCustomConfig().options().header("AdminFun's main configuration");
				
		// Default settings.
		getCustomConfig().addDefault("console-logging", true);
		// addDefault only supplies a value for a key the loaded file lacks, so existing user
		// values win.
		getCustomConfig().addDefault("god-colour", "red");
		getCustomConfig().addDefault("god-bold-text", false);
		getCustomConfig().addDefault("spamcast-colour", "dark-aqua");
		getCustomConfig().addDefault("language", "english");
		getCustomConfig().addDefault("max-explosion-size", 10);
		
		// These ids are the default drop-party list; parseDropPartyItems repeats the same ids as
		// its fallback, so change both together.
		List<Integer> dropPartyItems = new ArrayList<Integer>();
		dropPartyItems.add(276);
		dropPartyItems.add(264);
		dropPartyItems.add(267);
		dropPartyItems.add(266);
		dropPartyItems.add(310);
		dropPartyItems.add(312);
		dropPartyItems.add(311);
		dropPartyItems.add(313);
		dropPartyItems.add(322);
		dropPartyItems.add(314);
		dropPartyItems.add(317);
		dropPartyItems.add(316);
		dropPartyItems.add(315);
		dropPartyItems.add(278);
		dropPartyItems.add(277);
		
		getCustomConfig().addDefault("dropparty-items", dropPartyItems);
		
		// With copyDefaults on, save writes every missing default key, so the first run produces a
		// complete file.
		getCustomConfig().options().copyDefaults(true);
		getCustomConfig().options().copyHeader(true);
		
		// Save the config now.
		this.saveCustomConfig();
		
		// Console logging.
		consoleLogging = getCustomConfig().getBoolean("console-logging", true);
		
		// God colour.
		String gColour = getCustomConfig().getString("god-colour", "red");
		
		// Checks to see if int or if not a string.
		if(isNumeric(gColour)) {
			// The stored value and this run's colour are both reset to red.
			getCustomConfig().set("god-colour", "red");
			// For example, "5" parses as an int and becomes "red", both on disk and for this run.
			// A non-numeric unknown name such as "orange" passes this check and getColourByString
			// maps it to AQUA.
			gColour = "red";
		}
		
		// Parse the colour setup.
		godColour = getColourByString(gColour);
		
		// Bold text or not.
		if(!isBoolean(String.valueOf(getCustomConfig().getBoolean("god-bold-text")))) {
			getCustomConfig().set("god-bold-text", false);
		}
		
		// The default is false when the key is absent or not a boolean.
		godBold = getCustomConfig().getBoolean("god-bold-text", false);
		
		// Spamcast colour.
		String sColour = getCustomConfig().getString("spamcast-colour", "dark-aqua");
		
		// Checks to see if int or if not a string.
		if(isNumeric(sColour)) {
			getCustomConfig().set("spamcast-colour", "dark-aqua");
			// "dark-aqua" resolves to DARK_AQUA through containsDarkColour.
			sColour = "dark-aqua";
		}
		
		// Parse the colour setup.
		spamColour = getColourByString(sColour);	
		
		// Language
		String languageSetting = getCustomConfig().getString("language", "english");
		
		// A numeric or empty value is rewritten as english in the stored file, and the final save
		// persists it.
		if(isNumeric(languageSetting) || "".equals(languageSetting)) {
			getCustomConfig().set("language", "english");
		}
		
		language = languageSetting;
		
		// Max explosion size.
		int explodeSizeMax = getCustomConfig().getInt("max-explosion-size", 10);
		
		// For example, 0 or -3 becomes 10. Any value of 1 or more is kept, with no upper limit.
		if(explodeSizeMax < 1) {
			getCustomConfig().set("max-explosion-size", 10);
			explodeSizeMax = 10;
		}
		
		maxExplodeSize = explodeSizeMax;
		
		// Dropparty Items.
		dropPartyItemList = parseDropPartyItems(getCustomConfig().getIntegerList("dropparty-items"));
		
		// Save again.
		this.saveCustomConfig();
		// Saves the corrected values, then replaces customConfig with a fresh load from disk. The
		// jar defaults are reattached, but addDefault values and options set on the old object are
		// not carried over.
		this.reloadCustomConfig();
	}
	
	/**
	 * Return color by string input.
	 */
	public ChatColor getColourByString(String colour) {
		if(colour.equalsIgnoreCase("aqua")) {
			return ChatColor.AQUA;
		}
		else if(colour.equalsIgnoreCase("red")) {
			return ChatColor.RED;
		}
		else if(colour.equalsIgnoreCase("green")) {
			return ChatColor.GREEN;
		}
		else if(colour.equalsIgnoreCase("blue")) {
			return ChatColor.BLUE;
		}
		else if(colour.equalsIgnoreCase("yellow")) {
			return ChatColor.YELLOW;
		}
		else if(colour.equalsIgnoreCase("purple") || colour.equalsIgnoreCase("magenta")) {
			return ChatColor.DARK_PURPLE;
		}
		else if(colour.equalsIgnoreCase("pink")) {
			return ChatColor.LIGHT_PURPLE;
		}
		else if(colour.equalsIgnoreCase("cyan")) {
			return ChatColor.AQUA;
		}
		else if(colour.equalsIgnoreCase("white")) {
			return ChatColor.WHITE;
		}
		else if(colour.equalsIgnoreCase("black")) {
			return ChatColor.BLACK;
		}
		else if(colour.equalsIgnoreCase("gold")) {
			return ChatColor.GOLD;
		}
		else if(containsDarkColour(colour, "aqua")) {
			return ChatColor.DARK_AQUA;
		}
		else if(containsDarkColour(colour, "red")) {
			return ChatColor.DARK_RED;
		}
		else if(containsDarkColour(colour, "blue")) {
			return ChatColor.DARK_BLUE;
		}
		else if(containsDarkColour(colour, "green")) {
			return ChatColor.DARK_GREEN;
		}
		else if(containsDarkColour(colour, "purple")) {
			return ChatColor.DARK_PURPLE;
		}
		else
		{
			return ChatColor.AQUA;
		}
	}
	
	/**
	 * The file path is built once in the plugin's data folder. Loading a file that does not exist
	 * yields an empty configuration. A bundled customConfig.yml is attached only as defaults and
	 * is not written to disk here.
	 */
	public void reloadCustomConfig() {
		// Check if the file is set or not.
		if(customConfigFile == null) {
			customConfigFile = new File(getDataFolder(), "customConfig.yml");
		}
		
		customConfig = YamlConfiguration.loadConfiguration(customConfigFile);
		
		// Look for defaults in the jar.
		InputStream defConfigStream = getResource("customConfig.yml");
		
		if(defConfigStream != null) {
			YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
			customConfig.setDefaults(defConfig);
		}
	}
	
	/**
	 * The first call triggers the load, so later calls return the same cached object until
	 * reloadCustomConfig runs again.
	 */
	public FileConfiguration getCustomConfig() {
		// Check if null or not.
		if(customConfig == null) {
			this.reloadCustomConfig();
		}
		
		return customConfig;
	}
	
	public void saveCustomConfig() {
		// Check for values.
		if(customConfig == null || customConfigFile == null) {
			// Returns silently before any load has happened, so nothing is written.
			return;
		}
		
		try {
			getCustomConfig().save(customConfigFile);
		} catch (IOException ex) {
			// The failure is logged and not rethrown, so the in-memory values stay in use for this
			// run.
			this.getLogger().log(Level.SEVERE, "Could not save config to " + customConfigFile, ex);
		}
	}
	
	// Languages below.
	
	// Set up the language.
	public void reloadLanguageConfig() {
		// Check if the file is set or not.
		if(languageConfigFile == null) {
			// Same lazy path pattern as the main config, but for languages.yml.
			languageConfigFile = new File(getDataFolder(), "languages.yml");
		}
		
		languageConfig = YamlConfiguration.loadConfiguration(languageConfigFile);
		
		// Look for defaults in the jar.
		InputStream defConfigStream = getResource("languages.yml");
		
		if(defConfigStream != null) {
			YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
			languageConfig.setDefaults(defConfig);
		}
	}
	
	/**
	 * Loads languages.yml on first use and caches it until reloadLanguageConfig runs again.
	 */
	public FileConfiguration getLanguageConfig() {
		// Check if null or not.
		if(languageConfig == null) {
			this.reloadLanguageConfig();
		}
		
		return languageConfig;
	}
	
	public void saveLanguageConfig() {
		// Check for values.
		if(languageConfig == null || languageConfigFile == null) {
			return;
		}
		
		try {
			getLanguageConfig().save(languageConfigFile);
		} catch (IOException ex) {
			this.getLogger().log(Level.SEVERE, "Could not save language config to " + languageConfigFile, ex);
		}
	}
	
	// Methods.
	public boolean isNumeric(String val) {
		// True only for text that Integer.parseInt accepts: an optional sign, decimal digits, and
		// a value within int range. "12" is true; "1.5", "99999999999" and null are false because
		// their exceptions are caught.
		try {
			Integer.parseInt(val);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	public boolean isBoolean(String val) {
		if((val == null) || (val == "")) {
			return false;
		}
		
		// == compares object identity, so this matches only the same String instances as these
		// literals.
		if((val == "true") || (val == "false")) {
			return true;
		}
		
		// parseBoolean never throws and yields true only for "true" in any case. So "TRUE" returns
		// true, while "False" or "yes" return false.
		try {
			boolean result = Boolean.parseBoolean(val);
			
			if(result) {
				return true;
			}else {
				return false;
			}
			
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Matches "dark-" or "dark" directly before the colour, ignoring case. For example, "Dark-Red"
	 * or "darkred" with "red" is true, and "dark red" with a space is false.
	 */
	public boolean containsDarkColour(String val, String colour) {
		String colourTl = colour.toLowerCase();
		
		if(val.equalsIgnoreCase("dark-" + colourTl) || val.equalsIgnoreCase("dark" + colourTl)) {
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * Each id becomes a one-item stack. Any exception, such as a null list or a null element
	 * during unboxing, is logged and replaced by the full default list below.
	 */
	public List<ItemStack> parseDropPartyItems(List<Integer> in) {
		List<ItemStack> out = new ArrayList<ItemStack>();
           
		try {
			for(int i = 0; i < in.size(); i++) {
				ItemStack item = new ItemStack(in.get(i));
               
				if(item != null) {
					out.add(item);
				}
			}
     
			return out;
		} catch(Exception ex) {
			logger.log(Level.SEVERE, ex.getMessage());
		}
       
		// On failure, drop the stacks already built and use only the default items.
		out.clear();
		// Same ids, in the same order, as the dropparty-items default in setUpCustomConfig.
		out.add(new ItemStack(276));
		out.add(new ItemStack(264));
		out.add(new ItemStack(267));
		out.add(new ItemStack(266));
		out.add(new ItemStack(310));
		out.add(new ItemStack(312));
		out.add(new ItemStack(311));
		out.add(new ItemStack(313));
		out.add(new ItemStack(322));
		out.add(new ItemStack(314));
		out.add(new ItemStack(317));
		out.add(new ItemStack(316));
		out.add(new ItemStack(315));
		out.add(new ItemStack(278));
		out.add(new ItemStack(277));
       
		return out;
	}
	
}
