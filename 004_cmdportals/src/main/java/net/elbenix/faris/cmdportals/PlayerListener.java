/*
 * Fires portal commands when a player with the use permission steps into a new block. The target
 * block is truncated to integers and compared with each stored "world x y z" location. Only
 * portals that also have an entry in the commands config are checked. On a match the player runs
 * the stored command, either at once or after the configured delay. Exceptions are caught and
 * printed, so the move itself is never affected.
 */
package net.elbenix.faris.cmdportals;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public class PlayerListener implements Listener {
	private CommandPortals cmdPortals = null;

	public PlayerListener(CommandPortals plugin) {
		cmdPortals = plugin;
	}

	/**
	 * ignoreCancelled skips moves another handler has already cancelled.
	 */
	@EventHandler(ignoreCancelled = true, priority = EventPriority.HIGH)
	public void playerMove(PlayerMoveEvent event) {
		try {
			if (event.getPlayer() != null && event.getFrom() != null
					&& event.getTo() != null) {
				if (event.getPlayer().hasPermission(getPlugin().useCmdPortal)) {
					Location from = event.getFrom();
					Location to = event.getTo();

					if (from.getWorld() != null && to.getWorld() != null
							&& hasMoved(from, to)) {
						String toW = to.getWorld().getName();
						int toX = (int) to.getX();
						int toY = (int) to.getY();
						int toZ = (int) to.getZ();

						String currentPortal = null;

						for (int i = 0; i < getPlugin().cmdListener.getCurrentPortals().size(); i++) {
							final String portalName = getPlugin().cmdListener.getCurrentPortals().get(i);

							currentPortal = getPlugin().getPortalsConfig().getString(portalName);

							// Portals with a location but no command entry are skipped.
							if (getPlugin().getCommandsConfig().contains(portalName)) {
								// Splits the "world x y z" format written by the add command; for
								// "world 10 64 -3" the world is "world" and the coordinates are
								// 10, 64 and -3.
								String[] portalSplit = currentPortal.split(" ");

								String pW = portalSplit[0];
								int pX = Integer.parseInt(portalSplit[1]);
								int pY = Integer.parseInt(portalSplit[2]);
								int pZ = Integer.parseInt(portalSplit[3]);

								if (toW.equalsIgnoreCase(pW) && toX == pX
										&& toY == pY && toZ == pZ) {
									int runDelay = getPlugin().getConfig().getInt("Run command delay");

									// The delay is in seconds and the scheduler counts ticks: a
									// delay of 3 gives 60 ticks. The player is captured in a final
									// variable so the later task can reach it.
									if (runDelay > 0) {
										final Player p = event.getPlayer();
										p.getServer()
												.getScheduler()
												.scheduleSyncDelayedTask(
														getPlugin(),
														new Runnable() {
															@Override
															public void run() {
																p.performCommand(getPlugin().getCommandsConfig().getString(portalName));
															}
														}, runDelay * 20L);
									} else
										event.getPlayer().performCommand(
												getPlugin().getCommandsConfig()
														.getString(portalName));
								}
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns false only when the truncated coordinates and the world name are all equal. For
	 * example, moving from x=5.2 to x=5.9 stays in block 5 and does not count as moving.
	 */
	private boolean hasMoved(Location from, Location to) {
		if ((int) from.getX() == (int) to.getX()
				&& (int) from.getY() == (int) to.getY()
				&& (int) from.getZ() == (int) to.getZ()
				&& from.getWorld().getName()
						.equalsIgnoreCase(to.getWorld().getName()))
			return false;
		else
			return true;
	}

	private CommandPortals getPlugin() {
		return cmdPortals;
	}
}
