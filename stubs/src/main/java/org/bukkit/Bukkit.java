/* Stand-in for the Bukkit API's Bukkit: static access to the running server. */
package org.bukkit;

import org.bukkit.entity.Player;

public final class Bukkit {
	private static Server server;

	private Bukkit() {
	}

	public static void setServer(Server running) {
		server = running;
	}

	public static Player getPlayer(String name) {
		// Bukkit also matches name prefixes. This stub does not.
		return server.getPlayer(name);
	}

	/** Always answers, with the name asked for. */
	public static OfflinePlayer getOfflinePlayer(String name) {
		return new OfflinePlayer(name);
	}
}
