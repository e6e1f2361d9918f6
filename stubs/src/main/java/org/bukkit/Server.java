package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the Bukkit server, the host program, which can't be had here. It loads a plugin as
 * Bukkit does from its plugin.yml, with the data folder plugins/NAME/ under its root; it hands
 * commands (and their aliases) to their executor, chat and quit events to the registered listeners,
 * and runs tasks by ticks, 20 a second. Its main is the console: give it a plugin jar, then lines
 * on standard input (see console).
 */
public class Server {

	private record Task(long due, Runnable task) {
	}

	private final File root;
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final List<Task> tasks = new ArrayList<>();
	private JavaPlugin plugin;
	private long tick;

	public Server(File root, PrintStream out) {
		this.root = root;
		this.out = out;
		Bukkit.server = this;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	public Player getPlayer(UUID id) {
		for (Player player : players.values()) {
			if (player.getUniqueId().equals(id)) {
				return player;
			}
		}
		return null;
	}

	public Collection<Player> getOnlinePlayers() {
		return new ArrayList<>(players.values());
	}

	/**
	 * Loads the plugin whose plugin.yml and classes the loader holds, and enables it.
	 */
	public synchronized JavaPlugin load(ClassLoader loader) throws Exception {
		PluginDescriptionFile description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new PluginDescriptionFile(in);
		}
		description.getCommands().forEach((name, aliases) -> {
			PluginCommand command = new PluginCommand(name);
			commands.put(name.toLowerCase(), command);
			aliases.forEach(alias -> commands.put(alias.toLowerCase(), command));
		});
		plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File(root, "plugins/" + description.getName()));
		out.println("Enabling " + description.getName() + " v" + description.getVersion());
		plugin.onEnable();
		return plugin;
	}

	/**
	 * Takes one console line: "join NAME [PERMISSION ...]", "quit NAME", or "NAME TEXT", where TEXT
	 * that starts with / runs that command and other text is chat.
	 */
	public synchronized void console(String line) {
		String[] words = line.trim().split(" +");
		String text = line.trim().substring(words[0].length()).trim();
		Player player = players.get(words[0].toLowerCase());
		if (words[0].equals("join") && words.length > 1) {
			players.put(words[1].toLowerCase(),
					new Player(words[1], new HashSet<>(Arrays.asList(words).subList(2, words.length)), out));
			out.println(words[1] + " joined the game");
		} else if (words[0].equals("quit") && players.containsKey(text.toLowerCase())) {
			pluginManager.callEvent(new PlayerQuitEvent(players.get(text.toLowerCase())));
			out.println(players.remove(text.toLowerCase()).getName() + " left the game");
		} else if (player == null) {
			out.println("No player " + words[0] + " is online");
		} else if (text.startsWith("/")) {
			command(player, text.substring(1));
		} else {
			chat(player, text);
		}
	}

	private void command(Player player, String line) {
		String[] words = line.split(" +");
		PluginCommand command = getPluginCommand(words[0]);
		if (command == null) {
			player.sendMessage("Unknown command. Type \"/help\" for help.");
			return;
		}
		try {
			command.execute(player, words[0], Arrays.copyOfRange(words, 1, words.length));
		} catch (RuntimeException e) {
			Bukkit.getLogger().log(Level.SEVERE, "Unhandled exception executing command '" + line + "'", e);
		}
	}

	private void chat(Player player, String text) {
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
		pluginManager.callEvent(event);
		if (!event.isCancelled()) {
			for (Player online : getOnlinePlayers()) {
				online.sendMessage("<" + player.getName() + "> " + text);
			}
		}
	}

	public synchronized void schedule(Runnable task, long delay) {
		tasks.add(new Task(tick + Math.max(1, delay), task));
	}

	/**
	 * Advances the clock by the given number of ticks, running each task when it falls due.
	 */
	public synchronized void tick(long ticks) {
		for (long end = tick + ticks; tick < end;) {
			tick++;
			for (Task task : new ArrayList<>(tasks)) {
				if (task.due() <= tick) {
					tasks.remove(task);
					try {
						task.task().run();
					} catch (RuntimeException e) {
						Bukkit.getLogger().log(Level.SEVERE, "A task threw an exception", e);
					}
				}
			}
		}
	}

	public synchronized void stop() {
		out.println("Disabling " + plugin.getDescription().getName());
		plugin.onDisable();
	}

	/**
	 * The console: java -jar stubs-1.0-console.jar PLUGIN.jar, then console lines on standard input
	 * until "stop" or its end.
	 */
	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s %3$s] %5$s%6$s%n");
		Server server = new Server(new File("."), System.out);
		server.load(new URLClassLoader(new URL[] { new File(args[0]).toURI().toURL() }, Server.class.getClassLoader()));
		Timer timer = new Timer(true);
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				server.tick(1);
			}
		}, 50, 50);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			if (!line.isBlank()) {
				server.console(line);
			}
		}
		timer.cancel();
		server.stop();
	}

}
