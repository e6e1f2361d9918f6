package org.bukkit.command;

/**
 * Stand-in for Bukkit's PluginCommand: a command of plugin.yml, run by the executor that the plugin
 * sets. As in Bukkit, an executor that returns false shows the sender the usage, "/NAME" when
 * plugin.yml gives none.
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
		boolean success = executor.onCommand(sender, this, label, args);
		if (!success) {
			sender.sendMessage("/" + getName());
		}
		return success;
	}

}
