package org.bukkit.entity;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

/**
 * Stand-in for Bukkit's Player: an online player with the permissions given on joining. Each line
 * of a message that it receives prints as "[NAME] text", colour codes stripped.
 */
public class Player implements CommandSender {

	private final String name;
	private final UUID id;
	private final Set<String> permissions;
	private final PrintStream out;

	public Player(String name, Set<String> permissions, PrintStream out) {
		this.name = name;
		// The id that an offline-mode server gives the name, so it stays the same on every join.
		this.id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		this.permissions = permissions;
		this.out = out;
	}

	public UUID getUniqueId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	@Override
	public void sendMessage(String message) {
		for (String line : message.replaceAll(ChatColor.COLOR_CHAR + ".", "").split("\n")) {
			out.println("[" + name + "] " + line);
		}
	}

}
