package org.bukkit.plugin;

/**
 * Stand-in for Bukkit's Plugin: what registers listeners and schedules tasks.
 */
public interface Plugin {
}
