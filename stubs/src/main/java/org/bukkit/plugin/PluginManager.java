/*
 * Stand-in for the Bukkit API's PluginManager: the registered permissions and the listeners that
 * events are handed to.
 */
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;

public class PluginManager {
	private final Map<String, Permission> permissions = new HashMap<String, Permission>();
	private final List<Listener> listeners = new ArrayList<Listener>();

	public void addPermission(Permission permission) {
		permissions.put(permission.getName().toLowerCase(), permission);
	}

	public void removePermission(Permission permission) {
		permissions.remove(permission.getName().toLowerCase());
	}

	public Permission getPermission(String name) {
		return permissions.get(name.toLowerCase());
	}

	/**
	 * The plugin is ignored and priorities are not used: handlers run in the order they were
	 * registered, unlike Bukkit, which calls them by EventPriority from LOWEST to MONITOR.
	 */
	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.add(listener);
	}

	/**
	 * Calls each @EventHandler method whose parameter fits the event, skipping ignoreCancelled
	 * ones once the event is cancelled.
	 */
	public void callEvent(Event event) {
		for (Listener listener : listeners) {
			for (Method method : listener.getClass().getMethods()) {
				EventHandler handler = method.getAnnotation(EventHandler.class);
				if (handler == null || method.getParameterCount() != 1
						|| !method.getParameterTypes()[0].isInstance(event)
						|| (handler.ignoreCancelled() && event instanceof Cancellable
								&& ((Cancellable) event).isCancelled())) {
					continue;
				}
				try {
					method.invoke(listener, event);
				} catch (Exception ex) {
					Logger.getLogger("Minecraft").log(Level.SEVERE, "Could not pass event "
							+ event.getClass().getSimpleName() + " to " + listener.getClass().getName(), ex);
				}
			}
		}
	}
}
