/* Stand-in for the Bukkit API's Permission: a named node, which defaults to operators. */
package org.bukkit.permissions;

public class Permission {
	private final String name;

	public Permission(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
