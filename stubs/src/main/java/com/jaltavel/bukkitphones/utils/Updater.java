package com.jaltavel.bukkitphones.utils;

import java.io.File;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the update checker that the plugin starts when config AutoUpdater is true. Its
 * update server can't be reached here, so it only logs the check that it was asked for.
 */
public class Updater {

	public enum UpdateType {
		DEFAULT
	}

	public Updater(JavaPlugin plugin, int id, File folder, UpdateType type, boolean announce) {
		plugin.getLogger().info("Update check (" + type + ") for " + plugin.getDescription().getName() + " v"
				+ plugin.getDescription().getVersion() + ", project " + id + ": no update server here, skipped.");
	}

}
