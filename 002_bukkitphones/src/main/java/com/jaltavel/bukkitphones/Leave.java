/*
 * Ends a quitting player's active call or emergency-line session and drops any ring they started,
 * so no one stays paired with them.
 */
package com.jaltavel.bukkitphones;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class Leave implements Listener {

	Main main;

	public Leave(Main pl) {
		main = pl;
	}

	Manager mang = Manager.getInstance();

	@EventHandler
	public void onLeave(PlayerQuitEvent e) {
		if (mang.inCall(e.getPlayer()))
			mang.endCall(e.getPlayer());
		if (mang.isCalling(e.getPlayer()))
			main.getCalling().remove(e.getPlayer().getUniqueId());
	}

}
