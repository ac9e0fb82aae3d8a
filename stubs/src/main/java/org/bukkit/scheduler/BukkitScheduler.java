/*
 * Stand-in for the Bukkit API's BukkitScheduler: runs a task once, ticks x 50 ms later, while no
 * console line or other task runs. A task's exception is logged; cancelAllTasks drops the tasks
 * that wait.
 */
package org.bukkit.scheduler;

import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private final Server server;
	private volatile Timer timer;
	private int lastTaskId;

	public BukkitScheduler(Server server) {
		this.server = server;
	}

	/**
	 * No check that the plug-in is enabled, unlike Bukkit, which then throws.
	 */
	public synchronized int scheduleSyncDelayedTask(final Plugin plugin, final Runnable task, long ticks) {
		if (timer == null) {
			timer = new Timer(true);
		}
		final Timer owner = timer;
		owner.schedule(new TimerTask() {
			@Override
			public void run() {
				synchronized (server) {
					if (timer != owner) {
						return;
					}
					try {
						task.run();
					} catch (Throwable ex) {
						server.getLogger().log(Level.SEVERE, "A task of "
								+ plugin.getDescription().getFullName() + " failed", ex);
					}
				}
			}
		}, ticks * 50);
		return ++lastTaskId;
	}

	public synchronized void cancelAllTasks() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
