/* Stand-in for the Bukkit API's Listener, which the plug-ins implement. */
package org.bukkit.event;

public interface Listener {
}
