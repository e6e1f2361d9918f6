package com.jaltavel.bukkitphones;

import com.jaltavel.bukkitphones.utils.Colors;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * Listener that routes chat from players in a call or on the emergency line to the other parties
 * instead of the public chat.
 */
public class Chat implements Listener {

	Main main;

	public Chat(Main pl) {
		main = pl;
	}

	Manager mang = Manager.getInstance();

	@EventHandler
	public void onChat(AsyncPlayerChatEvent e) {
		Player player = e.getPlayer();
		// chats maps each party to the other in both directions, so either side's message reaches
		// both.
		if (main.getChats().containsKey(player.getUniqueId())) {
			Player p = Bukkit.getPlayer(main.getChats().get(player
					.getUniqueId()));
			// A partner who has gone offline ends the call, and the message goes to public chat.
			if (p == null) {
				mang.endCall(player);
			} else if (Manager.getInstance().hasPhone(p)) {
				player.sendMessage(getMessage(player, e.getMessage()));
				p.sendMessage(getMessage(player, e.getMessage()));
				e.setCancelled(true);
			} else {
				player.sendMessage(Colors.Aqua + p.getName() + Colors.Red
						+ " is currently in a call.");

			}

		}
		// Messages on the emergency line reach everyone on it and every online holder of
		// bukkitphones.911, and are cancelled, so they never reach public chat.
		if (main.getEmergencyChat().contains(player.getUniqueId())) {
			for (Player p : Bukkit.getOnlinePlayers()) {
				if (p.hasPermission("bukkitphones.911") || main.getEmergencyChat().contains(p.getUniqueId())) {
					p.sendMessage(Colors.Yellow + "[" + Colors.Red
							+ "Emergency services" + Colors.Yellow + "] "
							+ Colors.BoldAqua + player.getName() + ": "  + Colors.Blue
							+ e.getMessage());
				}
			}
			e.setCancelled(true);
			return;
		}
	}

	/**
	 * Prefixes the sender's stored number, e.g. "[3719] name: msg".
	 */
	public String getMessage(Player player, String msg) {
		return Colors.Yellow
				+ "["
				+ Colors.Gold
				+ main.getYaml().getInt(
						"Numbers." + player.getUniqueId() + ".Number")
				+ Colors.Yellow + "] " + Colors.BoldAqua + player.getName()
				+ ": " + Colors.Blue + msg;
	}
}
