/*
 * Answers questions about phone state by reading the call tables and number file held by Main, and
 * ends calls. One instance is built in Main.onEnable and published through a static field for the
 * command and listener classes. A player owns a phone when the number file has a Numbers.<uuid>
 * entry.
 */
package com.jaltavel.bukkitphones;

import com.jaltavel.bukkitphones.utils.Colors;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Manager {
	
	/**
	 * Null until Main constructs the Manager; a later construction replaces it.
	 */
	private static Manager instance;
	Main main;
	
	public Manager(Main pl) {
		main = pl;
		instance = this;
	}
	
	public static Manager getInstance() {
		return instance;
	}
	
	public boolean hasPhone(Player p) {
		return main.getYaml().contains("Numbers." + p.getUniqueId());
		
	}
	
	/**
	 * True for a caller with an outstanding ring, a player being rung, anyone in a two-party call,
	 * or anyone on the emergency line.
	 */
	public boolean inCallOrCalling(Player p) {
		return (main.getCalling().containsKey(p.getUniqueId()) || main.getCalling().containsValue(p.getUniqueId()) || main.getChats().containsKey(p.getUniqueId()) || main.getEmergencyChat().contains(p.getUniqueId()));
	}
	
	public boolean inCall(Player p) {
		return (main.getChats().containsKey(p.getUniqueId()) || main.getEmergencyChat().contains(p.getUniqueId()));
		
	}

	/**
	 * Returns 0 for a player without a phone; generated numbers never contain the digit 0, so 0
	 * never matches a real number.
	 */
	public int getNumber(Player p) {
		if(hasPhone(p)) {
			return main.getYaml().getInt("Numbers." + p.getUniqueId() + ".Number");
		}
		return 0;
	}
	public boolean isBeingCalled(Player p) {
		if(main.getCalling().containsValue(p.getUniqueId())) {
			return true;
		}
		return false;
	}
	
	public boolean isCalling(Player p) {
		if(main.getCalling().containsKey(p.getUniqueId())) {
			return true;
		}
		return false;
	}

	/**
	 * Scans every ring for one whose value is p; returns null when no ring matches or the caller
	 * is offline.
	 */
	public Player getCaller(Player p) {
		if(isBeingCalled(p)) {
			for(UUID id : main.getCalling().keySet()) {
				if(main.getCalling().get(id).equals(p.getUniqueId())) {
					return Bukkit.getPlayer(id);
				}
			}
		}
		return null;
	}
	
	/**
	 * Ending a two-party call removes both directions of the pairing and notifies both sides, or
	 * only p when the other party is offline.
	 */
	public void endCall(Player p) {
		if(main.getChats().containsKey(p.getUniqueId())) {
			UUID id = main.getChats().remove(p.getUniqueId());
			Player other = Bukkit.getPlayer(id);
			main.getChats().remove(id);
			if(other == null) {
				p.sendMessage(Colors.Gold + "The call has ended.");
				return;
			}
			p.sendMessage(Colors.Gold + "You have ended the call with " + Colors.Aqua + other.getName());
			other.sendMessage(Colors.Aqua + p.getName() + Colors.Gold + " has ended the call.");
			return;
		}
		if(main.getEmergencyChat().contains(p.getUniqueId())) {
			main.getEmergencyChat().remove(p.getUniqueId());
			p.sendMessage(Colors.Gold + "You have ended the call with " + Colors.Red + "Emergency services");
			for(UUID id : main.getEmergencyChat()) {
				Player member = Bukkit.getPlayer(id);
				if(member != null) member.sendMessage(Colors.Gold + "The " + Colors.BoldRed + "emergency service" + Colors.Gold + " line is now reopened.");
			}
			return;
		}
		// Reached when p is in neither table; Leave checks inCall first to avoid this.
		p.sendMessage(Colors.Red + "Unexpected error!");
	}

}
