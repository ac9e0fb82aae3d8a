/*
 * Stand-in for the Bukkit API's BukkitScheduler: runs a task once, ticks x 50 ms later, while no
 * console line or other task runs.
 */
package org.bukkit.scheduler;

import java.util.Timer;
import java.util.TimerTask;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private final Server server;
	private Timer timer;
	private int lastTaskId;

	public BukkitScheduler(Server server) {
		this.server = server;
	}

	public synchronized int scheduleSyncDelayedTask(Plugin plugin, final Runnable task, long ticks) {
		if (timer == null) {
			timer = new Timer(true);
		}
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				synchronized (server) {
					task.run();
				}
			}
		}, ticks * 50);
		return ++lastTaskId;
	}
}
