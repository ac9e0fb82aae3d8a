/*
 * Stand-in for the Bukkit API's Player: an online player of the stand-in server, with a place in
 * the world, an inventory, operator status and permission values.
 */
package org.bukkit.entity;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.Permission;

public class Player extends CommandSender {
	private final Map<String, Boolean> permissions = new HashMap<String, Boolean>();
	private final PlayerInventory inventory;
	private Location location;
	private boolean op;
	private Inventory openInventory;

	public Player(Server server, String name, Location location) {
		super(server, name);
		this.location = location;
		this.inventory = new PlayerInventory(name);
	}

	@Override
	protected String tag() {
		return getName();
	}

	public String getDisplayName() {
		return getName();
	}

	public boolean isOnline() {
		return server.getPlayer(getName()) == this;
	}

	@Override
	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public void setPermission(String node, boolean value) {
		permissions.put(node.toLowerCase(), value);
	}

	/** The value set for the node on this player, else whether the player is op. */
	@Override
	public boolean hasPermission(Permission permission) {
		// Unset nodes follow op status whatever the permission's default, unlike Bukkit.
		Boolean value = permissions.get(permission.getName().toLowerCase());
		return value != null ? value : op;
	}

	/** A new Location on each call. */
	public Location getLocation() {
		return location.clone();
	}

	public void teleport(Location to) {
		// No teleport event fires and nothing is returned, unlike Bukkit's boolean teleport.
		location = to.clone();
	}

	public World getWorld() {
		return location.getWorld();
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public ItemStack getItemInHand() {
		return inventory.getItemInHand();
	}

	public void setItemInHand(ItemStack item) {
		inventory.setItemInHand(item);
	}

	public void openInventory(Inventory inventory) {
		openInventory = inventory;
		server.print("[" + getName() + "] views " + inventory);
	}

	public Inventory getOpenInventory() {
		return openInventory;
	}

	/** Text starting with "/" runs as a command; other text every player and the console see. */
	public void chat(String text) {
		if (text.startsWith("/")) {
			performCommand(text.substring(1));
		} else {
			server.broadcastMessage("<" + getDisplayName() + "> " + text);
		}
	}

	public boolean performCommand(String commandLine) {
		return server.dispatchCommand(this, commandLine);
	}
}
