/*
 * Answers questions about a player's phone and call state by reading the phone-number store and
 * the collections held by Main, and ends calls. The constructor publishes itself as a static
 * instance that Chat and PhoneCommand reach through getInstance, so none of this works before Main
 * builds it. A player counts as busy when pending on either side of the calling map, in an
 * answered call, or on the emergency line.
 */
package com.jaltavel.bukkitphones;

import com.jaltavel.bukkitphones.utils.Colors;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Manager {

	private Main main;

	public Manager(Main pl) {
		this.main = pl;
		instance = this;
	}
	private static Manager instance;
	
	public static Manager getInstance() {
		return instance;
	}

	/**
	 * True once a Numbers entry exists under the player's UUID, as the register command writes it.
	 */
	public boolean hasPhone(Player p) {
		return main.getPhoneNumbers().contains(
				"Numbers." + p.getUniqueId());
	}

	public boolean inCallOrCalling(Player p) {
		if (main.getCalling().containsKey(p.getUniqueId()) || main.getCalling().containsValue(p.getUniqueId())) {
			return true;
		} else {
			if (main.getChats().containsKey(p.getUniqueId()) || main.getEmergencyChat().contains(p.getUniqueId())) {
				return true;
			} else {
				return false;
			}
		}
	}

	public boolean inCall(Player p) {
		if (main.getChats().containsKey(p.getUniqueId()) || main.getEmergencyChat().contains(p.getUniqueId())) {
			return true;
		} else {
			return false;
		}
	}

	public int getNumber(Player p) {
		if (hasPhone(p)) {
			return main.getPhoneNumbers().getInt(
					"Numbers." + p.getUniqueId() + ".Number");
		}
		// 0 means no phone; generated numbers never contain a zero digit, so no real number is 0.
		return 0;
	}

	public boolean isBeingCalled(Player p) {
		if (main.getCalling().containsValue(p.getUniqueId())) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isCalling(Player p) {
		if (main.getCalling().containsKey(p.getUniqueId())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Scans the pending calls for the caller whose entry points at p. Returns null when no one is
	 * calling p or when the caller has gone offline, since Bukkit.getPlayer gives null for offline
	 * players.
	 */
	public Player getCaller(Player p) {
		if (isBeingCalled(p)) {
			for (UUID id : main.getCalling().keySet()) {
				if (main.getCalling().get(id).equals(p.getUniqueId())) {
					return Bukkit.getPlayer(id);
				}
			}
		}

		return null;
	}

	/**
	 * For an answered call, both directions are removed, and only p is told when the other party
	 * is offline. For the emergency line only p is removed, and everyone still on it is told it
	 * reopened.
	 */
	public void endCall(Player p) {
		if (main.getChats().containsKey(p.getUniqueId())) {
			// Removes the mapping in both directions so neither side is still seen as in a call,
			// even if the partner is offline.
			UUID id = main.getChats().remove(p.getUniqueId());
			Player other = Bukkit.getPlayer(id);
			main.getChats().remove(id);
			if (other == null) {
				p.sendMessage(Colors.Gold + "The call has ended.");
				return;
			}
			p.sendMessage(Colors.Gold + "You have ended the call with "
					+ Colors.Aqua + other.getName());
			other.sendMessage(Colors.Aqua + p.getName() + Colors.Gold
					+ " has ended the call.");
		} else {
			if (main.getEmergencyChat().contains(p.getUniqueId())) {
				main.getEmergencyChat().remove(p.getUniqueId());
				p.sendMessage(Colors.Gold + "You have ended the call with "
						+ Colors.Red + "Emergency services");
				for (UUID id : main.getEmergencyChat()) {
					Player member = Bukkit.getPlayer(id);
					if (member != null) member.sendMessage(Colors.Gold + "The " + Colors.BoldRed
							+ "emergency service" + Colors.Gold
							+ " line is now reopened.");
				}
				return;
			} else {
				p.sendMessage(Colors.Red + "Unexpected error!");
			}
		}
	}
	
	public int getEmergencyService() {
		return main.getConfig().getInt("EmergencyServices-Number");
	}

}
