/*
 * Plugin entry point that loads phone-numbers.yml, optionally starts the updater, creates the
 * Manager singleton, and registers the /phone command and both listeners. It also owns the three
 * call tables that the other classes reach through its getters. The tables live only in memory and
 * are emptied on disable.
 */
package com.jaltavel.bukkitphones;

import com.jaltavel.bukkitphones.utils.Configuration;
import com.jaltavel.bukkitphones.utils.Updater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	Configuration yaml;
	/**
	 * Active two-party calls, stored in both directions so either player's UUID finds the partner.
	 */
	Map<UUID, UUID> chat;
	List<UUID> emergency;
	/**
	 * Unanswered rings, keyed by the caller's UUID with the called player's UUID as the value.
	 */
	Map<UUID, UUID> calling;
	Manager mang;


	public void onEnable() {
		this.saveDefaultConfig();
		yaml = new Configuration("phone-numbers.yml", this);
		if(getConfig().getBoolean("AutoUpdater")) {
			new Updater(this, 93170, getDataFolder(), Updater.UpdateType.DEFAULT, true);
		}
		// This must come before PhoneCommand, Chat and Leave are built, because their field initializers
		// read Manager.getInstance().
		mang = new Manager(this);
		getCommand("phone").setExecutor(new PhoneCommand(this));
		getServer().getPluginManager().registerEvents(new Chat(this), this);
		getServer().getPluginManager().registerEvents(new Leave(this), this);
		chat = new HashMap<UUID, UUID>();
		emergency = new ArrayList<UUID>();
		calling = new HashMap<UUID, UUID>();

	}

	public void onDisable() {
		getChats().clear();
		getEmergencyChat().clear();
		calling.clear();

	}

	public FileConfiguration getYaml() {
		return yaml.getYaml();
	}

	public Map<UUID, UUID> getChats() {
		return chat;
	}

	public List<UUID> getEmergencyChat() {
		return emergency;
	}

	public Map<UUID, UUID> getCalling() {
		return calling;
	}

}
