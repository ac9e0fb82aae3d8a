/*
 * Serves as the plugin's entry point. On enable it logs a line, registers the static swapItem
 * permission and binds swapitem to a CommandListener, which checks that same permission object.
 */
package net.elbenix.faris.itemswapper;

import java.util.logging.Logger;

import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPlugin;

public class ItemSwapper extends JavaPlugin {
	
	private Logger log = Logger.getLogger("Minecraft");
	
	public static Permission swapItem = new Permission("itemswapper.swap");
	
	public void onEnable() {
		// Switches from the shared "Minecraft" logger to the plugin's own logger.
		log = getLogger();
		log.info(getDescription().getFullName() + " by ExampleAuthor is now enabled.");
		getServer().getPluginManager().addPermission(swapItem);
		getCommand("swapitem").setExecutor(new CommandListener());
	}
	
	public void onDisable() {
		log = getLogger();
		log.info(getDescription().getFullName() + " by ExampleAuthor is now disabled.");
	}

}
