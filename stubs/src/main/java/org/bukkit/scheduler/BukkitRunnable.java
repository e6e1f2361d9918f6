package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Stand-in for Bukkit's BukkitRunnable: a task that the server runs later.
 */
public abstract class BukkitRunnable implements Runnable {

	/**
	 * Runs this task after the given number of ticks, at 20 ticks a second.
	 */
	public void runTaskLater(Plugin plugin, long delay) {
		Bukkit.getServer().schedule(this, delay);
	}

}
