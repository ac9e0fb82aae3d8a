/*
 * Stand-in for the Minecraft server's world: explosions, dropped items and spawned entities are
 * kept here, so a test can read them, and printed on the console.
 */
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;

public class World {
	private final Server server;
	private final String name;

	public final List<Location> explosions = new ArrayList<Location>();
	public final List<Float> explosionPowers = new ArrayList<Float>();
	public final List<Location> droppedAt = new ArrayList<Location>();
	public final List<ItemStack> droppedItems = new ArrayList<ItemStack>();
	public final List<Location> spawnedAt = new ArrayList<Location>();
	public final List<EntityType> spawned = new ArrayList<EntityType>();

	public World(Server server, String name) {
		this.server = server;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * The method always returns true and names no world in its output; dropItem and spawnEntity
	 * return nothing, unlike Bukkit, where they return the dropped Item and the spawned Entity.
	 */
	public boolean createExplosion(Location location, float power) {
		explosions.add(location.clone());
		explosionPowers.add(power);
		server.print("[world] explosion of power " + power + " at " + location);
		return true;
	}

	public void dropItem(Location location, ItemStack item) {
		droppedAt.add(location.clone());
		droppedItems.add(item);
		server.print("[world] dropped " + item + " at " + location);
	}

	public void spawnEntity(Location location, EntityType type) {
		spawnedAt.add(location.clone());
		spawned.add(type);
		server.print("[world] spawned " + type + " at " + location);
	}
}
