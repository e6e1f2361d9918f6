package com.jaltavel.bukkitphones.utils;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * A YAML file in the plugin's data folder, written from the plugin's resource of that name when it
 * is not there yet.
 */
public class Configuration {

	private JavaPlugin plugin;
	private File file;
	private FileConfiguration yaml;

	public Configuration(String name, JavaPlugin pl) {
		plugin = pl;
		file = new File(pl.getDataFolder(), name);
		if (!file.exists()) {
			pl.saveResource(name, false);
		}
		yaml = YamlConfiguration.loadConfiguration(file);
	}

	public FileConfiguration getYaml() {
		return yaml;
	}

	/**
	 * Saves the changes made through getYaml() to the file.
	 */
	public void modifyYaml() {
		try {
			yaml.save(file);
		} catch (IOException e) {
			plugin.getLogger().severe("Could not save " + file + ": " + e.getMessage());
		}
	}

}
