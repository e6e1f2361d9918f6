package com.jaltavel.bukkitphones;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.bukkit.Server;

/**
 * Enables the part's own Main in the stand-in server, from the module's class path, with its root
 * in a new folder, and drives it by console lines as a user would.
 */
class Console {

	final Main main;
	private final Server server;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	Console(Path root) throws Exception {
		server = new Server(root.toFile(), new PrintStream(out, true, StandardCharsets.UTF_8));
		main = (Main) server.load(getClass().getClassLoader());
	}

	/**
	 * Runs the console lines and gives what the players received.
	 */
	String run(String... lines) {
		out.reset();
		for (String line : lines) {
			server.console(line);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	String tick(long ticks) {
		out.reset();
		server.tick(ticks);
		return out.toString(StandardCharsets.UTF_8);
	}

	void stop() {
		server.stop();
	}

	int register(String name) {
		return Integer.parseInt(run(name + " /phone register").replaceAll("\\D", ""));
	}

	/**
	 * The caller rings the callee, who answers; gives the callee's number.
	 */
	int connect(String caller, String callee) {
		int number = register(callee);
		register(caller);
		run(caller + " /phone call " + number, callee + " /phone answer");
		return number;
	}

	static void says(String output, String... lines) {
		for (String line : lines) {
			assertTrue(output.contains(line), "missing \"" + line + "\" in:\n" + output);
		}
	}

}
