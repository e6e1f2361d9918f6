package org.bukkit.command;

/**
 * Stand-in for Bukkit's PluginCommand: a command of plugin.yml, run by the executor that the plugin
 * sets.
 */
public class PluginCommand extends Command {

	private CommandExecutor executor;

	public PluginCommand(String name) {
		super(name);
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public boolean execute(CommandSender sender, String label, String[] args) {
		return executor.onCommand(sender, this, label, args);
	}

}
