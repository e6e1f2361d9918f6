/*
 * Checks the commands, call chat, ring timeout, emergency line and shutdown as both parts are
 * expected to handle them. Each test enables the plugin in a fresh temporary root and joins alice,
 * bob, carol and staff, who holds both emergency permissions. Console.run returns only what
 * players received during those lines, and says checks that each expected line appears in that
 * output.
 */
package com.jaltavel.bukkitphones;

import static com.jaltavel.bukkitphones.Console.says;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs that both parts do alike; 001 runs these against its own Main too.
 */
class PhoneTest {

	@TempDir
	Path root;
	Console console;

	@BeforeEach
	void start() throws Exception {
		console = new Console(root);
		console.run("join alice", "join bob", "join carol", "join staff bukkitphones.911 bukkitphones.emergencyservice");
	}

	@Test
	void enableWritesTheDataFilesAndTheAliasReachesTheCommand() {
		// The server puts the data folder at plugins/NAME under its root, so enabling must have
		// written both files there.
		assertTrue(Files.exists(root.resolve("plugins/BukkitPhones/config.yml")));
		assertTrue(Files.exists(root.resolve("plugins/BukkitPhones/phone-numbers.yml")));
		// The server maps plugin.yml aliases to the same command, so /p must give the /phone help
		// header.
		says(console.run("alice /p"), "[alice] -=-=-=-=-<BukkitPhones>-=-=-=-=-");
	}

	@Test
	void phoneListsTheSubcommands() {
		String help = console.run("alice /phone");
		says(help, "[alice] /phone - Help command", "[alice] /phone register - ", "[alice] /phone call (number) - ",
				"[alice] /phone number - ", "[alice] /phone answer - ", "[alice] /phone deny - ", "[alice] /phone hangup - ");
		assertFalse(help.contains("callspy"), help);
	}

	@Test
	void registerGivesANumberUnlikeEveryStoredOneAndSavesIt() throws Exception {
		Path folder = Files.createDirectories(root.resolve("full/plugins/BukkitPhones"));
		StringBuilder yaml = new StringBuilder("Numbers:\n");
		Set<Integer> taken = new HashSet<>();
		// Only numbers whose four digits are all 1 to 9 count, 9^4 = 6561 in all; taking the first
		// 6500 from 1111 upward leaves only the top 61 free.
		for (int n = 1111; taken.size() < 6500; n++) {
			if (!String.valueOf(n).contains("0") && taken.add(n)) {
				yaml.append("  ").append(UUID.randomUUID()).append(":\n    Number: ").append(n).append('\n');
			}
		}
		Files.writeString(folder.resolve("phone-numbers.yml"), yaml);
		Console full = new Console(root.resolve("full"));
		full.run("join dave");
		int number = full.register("dave");
		assertTrue(String.valueOf(number).matches("[1-9]{4}") && !taken.contains(number), "number " + number);
		// Each new Server sets itself as Bukkit's server, so this reads the players of full, where
		// dave is the only one online.
		UUID dave = Bukkit.getOnlinePlayers().iterator().next().getUniqueId();
		// Reads the saved file from disk, so the number must have been written out and not only
		// kept in memory.
		assertEquals(number, YamlConfiguration.loadConfiguration(folder.resolve("phone-numbers.yml").toFile())
				.getInt("Numbers." + dave + ".Number"));
		says(full.run("dave /phone register"), "[dave] You already have a number.");
		// An empty file loads as an empty configuration with no Numbers section, and register must
		// still give a number.
		Files.writeString(Files.createDirectories(root.resolve("empty/plugins/BukkitPhones")).resolve("phone-numbers.yml"), "");
		Console empty = new Console(root.resolve("empty"));
		empty.run("join eve");
		assertTrue(String.valueOf(empty.register("eve")).matches("[1-9]{4}"));
	}

	@Test
	void numberTellsYourNumberOrHowToGetOne() {
		says(console.run("alice /phone number"), "[alice] You don't have a number yet, do /p register to get one!");
		int number = console.register("alice");
		String output = console.run("alice /phone number");
		says(output, "[alice] Your number is: " + number);
		// The server sends the bare usage line "/phone" when the executor returns false, so its
		// absence shows that the number subcommand reported success.
		assertFalse(output.contains("[alice] /phone" + System.lineSeparator()), output);
	}

	@Test
	void callRingsTheOwnerOrSaysWhyNot() {
		int bob = console.register("bob");
		int carol = console.register("carol");
		says(console.run("alice /phone call"), "[alice] /phone call (number) - Call a friend or the emergency service!");
		says(console.run("alice /phone call bob"), "[alice] That is not a valid number!");
		// 1110 has a zero digit, unlike the numbers register gives above, so no player holds it.
		says(console.run("alice /phone call 1110"), "[alice] That number is invalid or the player is not online");
		says(console.run("alice /phone call " + bob), "[alice] You are calling bob", "[bob] Incoming phone call from alice",
				"[bob] To answer use /p answer", "[bob] To decline the call do /p deny");
		// alice is still ringing bob, which blocks her second call; carol is then refused because
		// bob is being rung.
		says(console.run("alice /phone call " + carol), "[alice] You can't call someone else when you already are calling someone.");
		says(console.run("carol /phone call " + bob), "[carol] bob is currently in a call.");
		says(console.run("quit carol", "staff /phone call " + carol), "[staff] That number is invalid or the player is not online");
	}

	@Test
	void pickupAnswersTheCallForBoth() {
		says(console.run("bob /phone answer"), "[bob] You can't answer the phone when you aren't being called.");
		int alice = console.register("alice");
		console.run("alice /phone call " + console.register("bob"));
		says(console.run("bob /phone pickup"), "[bob] You have answered the call from alice (" + alice + ")",
				"[alice] bob has answered your call.");
	}

	@Test
	void denyTellsBothAndDropsTheRing() {
		says(console.run("bob /phone deny"), "[bob] You can't decline the call when you aren't being called.");
		int alice = console.register("alice");
		console.run("alice /phone call " + console.register("bob"));
		says(console.run("bob /phone deny"), "[bob] You have denied the call from alice (" + alice + ")",
				"[alice] Your call to bob has been declined");
		says(console.run("bob /phone answer"), "[bob] You can't answer the phone when you aren't being called.");
	}

	@Test
	void aRingEndsAfterTheTimeoutUnlessAnswered() {
		console.register("alice");
		int bob = console.register("bob");
		console.run("alice /phone call " + bob);
		// The timeout is 600 ticks, 30 seconds at the server's 20 ticks a second: 599 ticks pass
		// in silence and the 600th ends the ring.
		assertEquals("", console.tick(599));
		says(console.tick(1), "[alice] The call with bob has ended because they didn't pick up in time!");
		says(console.run("bob /phone answer"), "[bob] You can't answer the phone when you aren't being called.");
		console.run("alice /phone call " + bob, "bob /phone answer");
		assertEquals("", console.tick(600));
		console.run("alice /phone hangup", "alice /phone call " + bob, "bob /phone deny");
		// A denied ring's timeout must not end a later ring: 300 ticks after the deny alice rings
		// carol, and after 300 more, 600 since the denied ring began, carol can still answer.
		console.tick(300);
		console.run("alice /phone call " + console.register("carol"));
		assertEquals("", console.tick(300));
		says(console.run("carol /phone answer"), "[carol] You have answered the call from alice");
	}

	@Test
	void chatInACallReachesOnlyBothParties() {
		int bob = console.connect("alice", "bob");
		// Call chat carries the dialled number in brackets, e.g. "[4721] bob: hi alice", and
		// reaches both parties but not carol.
		String chat = console.run("bob hi alice");
		says(chat, "[alice] [" + bob + "] bob: hi alice", "[bob] [" + bob + "] bob: hi alice");
		assertFalse(chat.contains("[carol]"), chat);
		// bob quits mid-call; alice must be left free to place a new call.
		console.run("quit bob", "alice are you there?");
		says(console.run("alice /phone call " + console.register("carol")), "[alice] You are calling carol");
	}

	@Test
	void hangupEndsTheCallForBoth() {
		says(console.run("alice /phone hangup"), "[alice] You can't end the call when you aren't in one.");
		console.connect("alice", "bob");
		// endcall is expected to work as hangup, and afterwards alice's chat is public again.
		says(console.run("bob /phone endcall"), "[bob] You have ended the call with alice", "[alice] bob has ended the call.");
		says(console.run("alice bye"), "[carol] <alice> bye");
	}

	@Test
	void emergencyLineTakesOneCallerAtATime() {
		says(console.run("alice /phone call 911"),
				"[alice] You are now talking to the emergency service staff, please use /p endcall once finished.");
		// The line counts as busy as soon as alice is on it, before any staff answers.
		says(console.run("bob /phone call 911"), "[bob] We're sorry but the emergency service line is currently busy");
		says(console.run("alice /phone hangup"), "[alice] You have ended the call with Emergency services");
		says(console.run("bob /phone call 911"), "[bob] You are now talking to the emergency service staff");
	}

	@Test
	void answeringTheEmergencyLineNeedsPermissionAndACaller() {
		says(console.run("staff /phone answer 911"), "[staff] No one is currently on the line.");
		console.run("alice /phone call 911");
		says(console.run("carol /phone answer 911"), "[carol] You don't have permission to answer the emergency service line.");
		// staff takes bob's call, tries the line while in it, then quits; medic must still be able
		// to answer alice's waiting call.
		console.run("join medic bukkitphones.911 bukkitphones.emergencyservice", "bob /phone call " + console.register("staff"),
				"staff /phone answer", "staff /phone answer 911", "quit staff");
		says(console.run("medic /phone answer 911"), "[medic] You have answered the Emergency service line.");
		says(console.run("alice /phone hangup"), "[medic] The emergency service line is now reopened.");
	}

	@Test
	void emergencyChatReachesOnlyTheLineAndStaff() {
		console.run("alice /phone call 911");
		String chat = console.run("alice help me");
		// Before anyone answers, the caller's chat already reaches staff holding the permissions,
		// while carol and public chat don't see it.
		says(chat, "[staff] [Emergency services] alice: help me");
		assertFalse(chat.contains("[carol]") || chat.contains("<alice>"), chat);
		says(console.run("staff /phone answer 911", "staff what happened?"), "[alice] [Emergency services] staff: what happened?");
	}

	@Test
	void stopClearsTheCallState() {
		console.connect("alice", "bob");
		// Leaves a live call, a caller on the emergency line and staff's attempt to ring carol
		// before stopping.
		console.run("carol /phone call 911", "staff /phone call " + console.register("carol"));
		console.stop();
		// stop runs onDisable, after which the chat, emergency and ringing collections are
		// expected to be empty.
		assertTrue(console.main.getChats().isEmpty() && console.main.getEmergencyChat().isEmpty()
				&& console.main.getCalling().isEmpty());
	}

	@Test
	void wrongArgumentsAreRefused() {
		// Two arguments after call are too many; an unknown subcommand is refused with or without
		// arguments.
		says(console.run("alice /phone call 1 2"), "[alice] Too many arguments.");
		says(console.run("alice /phone dial"), "[alice] Invalid argument!");
		says(console.run("alice /phone dial 1"), "[alice] Invalid argument!");
	}

}
