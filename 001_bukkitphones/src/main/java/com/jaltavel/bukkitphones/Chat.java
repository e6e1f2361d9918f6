/*
 * Routes chat from players on a phone line so it reaches only that line instead of public chat.
 * For an answered call it finds the partner in Main's shared chat map, formats the line with the
 * sender's stored number, and sends it to both sides and to every online player in the call-spy
 * list. It then cancels the event. Players on the emergency line are handled separately: their
 * message goes to everyone on the line and to holders of bukkitphones.911.
 */
package com.jaltavel.bukkitphones;

import com.jaltavel.bukkitphones.utils.Colors;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class Chat implements Listener {

	private Main main;

	public Chat(Main pl) {
		this.main = pl;
	}

	@EventHandler
	public void onChat(AsyncPlayerChatEvent e) {
		Player player = e.getPlayer();

		// Only players in an answered call are in this map; pending calls live in the calling map
		// and do not reroute chat.
		if (main.getChats().containsKey(player.getUniqueId())) {
			Player p = Bukkit.getPlayer(main.getChats()
					.get(player.getUniqueId()));
			// A partner who has gone offline ends the call, and the message goes to public chat.
			if (p == null) {
				Manager.getInstance().endCall(player);
			} else if (Manager.getInstance().hasPhone(p)) {

				player.sendMessage(getMessage(player, e.getMessage()));

				p.sendMessage(getMessage(player, e.getMessage()));

				e.setCancelled(true);

				for (Player pp : Bukkit.getOnlinePlayers()) {
					if (main.getCallSpy().contains(pp.getUniqueId())) {
						pp.sendMessage(Colors.Gray
								+ "["
								+ Colors.Gold
								+ "CallSpy"
								+ Colors.Gray
								+ "] "
								+ Colors.Gold
								+ player.getName()
								+ " ("
								+ Colors.Green
								+ getNumber(player)
								+ Colors.Gold
								+ ") "
								+ Colors.BoldGray
								+ ">> "
								+ Colors.Gold
								+ p.getName()
								+ " ("
								+ Colors.Green
								+ getNumber(p)
								+ Colors.Gold
								+ ")"
								+ Colors.Yellow + "] " + Colors.Gray
								+ e.getMessage());
					}
				}
			} else {
				// The event is not cancelled on this path, so unless the emergency branch below
				// cancels it the message still reaches public chat.
				player.sendMessage(Colors.Aqua + p.getName() + Colors.Red
						+ " is currently in a call.");
			}
		}

		// Emergency messages go only to those on the line and holders of bukkitphones.911. The event
		// is cancelled so the line stays out of public chat.
		if (main.getEmergencyChat().contains(player.getUniqueId())) {

			for (Player p : Bukkit.getOnlinePlayers()) {
				if (p.hasPermission("bukkitphones.911") || main.getEmergencyChat().contains(p.getUniqueId())) {
					p.sendMessage(Colors.Yellow + "[" + Colors.Red
							+ "Emergency services" + Colors.Yellow + "] "
							+ Colors.BoldAqua + player.getName() + ": "
							+ Colors.Blue + e.getMessage());

				}
			}

			e.setCancelled(true);
			return;
		}

	}

	public String getMessage(Player player, String msg) {
		return Colors.Yellow + "[" + Colors.Gold + getNumber(player)
				+ Colors.Yellow + "] " + Colors.BoldAqua + player.getName()
				+ ": " + Colors.Blue + msg;
	}

	/**
	 * A missing entry reads as 0 through getInt's default, so a player without a number shows as
	 * 0.
	 */
	private int getNumber(Player p) {
		return main.getPhoneNumbers().getInt(
				"Numbers." + p.getUniqueId() + ".Number");
	}

}
