/* Stand-in for the Bukkit API's OfflinePlayer: a player known by name only. */
package org.bukkit;

/**
 * This is a class here, but an interface in Bukkit.
 */
public class OfflinePlayer {
	private final String name;

	public OfflinePlayer(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
