/*
 * Plugin entry point that owns the call state shared by the listener, the command and Manager:
 * answered calls as a two-way UUID map, pending calls keyed caller to callee, the emergency line
 * as a list, and the call-spy list. onEnable loads the config and the phone-number store, then
 * wires up the Manager, the phone command and the chat listener. The getters hand out the live
 * collections rather than copies, so every change made elsewhere acts directly on this state.
 */
package com.jaltavel.bukkitphones;

import com.jaltavel.bukkitphones.utils.Configuration;
import com.jaltavel.bukkitphones.utils.Updater;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	private Configuration phoneNumbers;
	private Map<UUID, UUID> chat;
	private List<UUID> emergency;
	private Map<UUID, UUID> calling;
	private List<UUID> callSpy;
	private Manager mang;
	public void onEnable() {
		File conf = new File(getDataFolder(), "config.yml");
		if (!conf.exists()) {
			saveDefaultConfig();
		}
		this.phoneNumbers = new Configuration("phone-numbers.yml", this);
		if (getConfig().getBoolean("AutoUpdater")) {
			new Updater(this, 93170, this.getDataFolder(), Updater.UpdateType.DEFAULT, true);
		}
		// Must come before PhoneCommand, whose field reads Manager.getInstance() when it is
		// constructed.
		mang = new Manager(this);
		getCommand("phone").setExecutor(new PhoneCommand(this));
		getServer().getPluginManager().registerEvents(new Chat(this), this);
		this.chat = new HashMap<>();
		this.emergency = new ArrayList<>();
		this.calling = new HashMap<>();
		this.callSpy = new ArrayList<>();
	}
	public void onDisable() {
		getChats().clear();
		getEmergencyChat().clear();
		calling.clear();
		callSpy.clear();
	}
	
	public FileConfiguration getPhoneNumbers() {
		return phoneNumbers.getYaml();
	}
	
	public Configuration getPhoneNumbersConf() {
		return phoneNumbers;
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
	
	public List<UUID> getCallSpy() {
		return callSpy;
	}
	
	public Manager getManager() {
		return mang;
	}
}
