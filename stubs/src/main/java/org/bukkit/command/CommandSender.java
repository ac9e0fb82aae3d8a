/*
 * Stand-in for the Bukkit API's CommandSender. This class itself is the server's console, which
 * is op and has every permission; what a sender receives is kept and printed.
 */
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.permissions.Permission;

public class CommandSender {
	protected final Server server;
	private final String name;
	public final List<String> received = new ArrayList<String>();

	public CommandSender(Server server, String name) {
		this.server = server;
		this.name = name;
	}

	public void sendMessage(String message) {
		received.add(message);
		server.print("[" + tag() + "] " + message);
	}

	/** How the console prints what this sender receives. */
	protected String tag() {
		return "console";
	}

	public boolean hasPermission(Permission permission) {
		return true;
	}

	public boolean isOp() {
		return true;
	}

	public Server getServer() {
		return server;
	}

	public String getName() {
		return name;
	}
}
