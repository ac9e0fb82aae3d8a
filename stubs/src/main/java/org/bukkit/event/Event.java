/* Stand-in for the Bukkit API's Event: what the plug-in manager hands to listeners. */
package org.bukkit.event;

/**
 * Bukkit's events also carry a HandlerList; none here.
 */
public abstract class Event {
}
