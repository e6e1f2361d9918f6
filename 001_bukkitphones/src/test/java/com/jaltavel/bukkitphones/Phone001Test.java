/*
 * Checks the phone behaviours in which 001 differs: the call-spy toggle, hanging up after the
 * partner quit, refusing self-calls, an emergency number read from config.yml, and who may answer
 * the emergency line. Each test gets a fresh temporary root, and start enables the plugin there
 * and joins alice, bob and spy; the words after a joining name become that player's permissions.
 */
package com.jaltavel.bukkitphones;

import static com.jaltavel.bukkitphones.Console.says;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs that 001 does its own way.
 */
class Phone001Test {

	@TempDir
	Path root;
	Console console;

	@BeforeEach
	void start() throws Exception {
		console = new Console(root);
		console.run("join alice", "join bob", "join spy bukkitphones.callspy");
	}

	@Test
	void callSpyTogglesAndSeesCallChat() {
		says(console.run("spy /phone"), "[spy] /phone callspy - Enable or disable call spy");
		says(console.run("alice /phone callspy"), "[alice] You don't have permission for that command.");
		says(console.run("spy /phone callspy"), "[spy] Enabled call spy.");
		int bob = console.connect("alice", "bob");
		// connect returns bob's number, say 4721, so the spy expects "[spy] [CallSpy] bob (4721)
		// >> alice ("; alice's number isn't kept, so the match stops at her bracket.
		says(console.run("bob hi"), "[spy] [CallSpy] bob (" + bob + ") >> alice (");
		says(console.run("spy /phone callspy"), "[spy] Disabled call spy.");
		assertFalse(console.run("bob hi").contains("[spy]"));
	}

	@Test
	void hangingUpAfterThePartnerQuitEndsTheCall() {
		console.connect("alice", "bob");
		says(console.run("quit bob", "alice /phone hangup"), "[alice] The call has ended.");
	}

	@Test
	void youCantCallYourself() {
		says(console.run("alice /phone call " + console.register("alice")), "[alice] You can't call yourself!");
	}

	@Test
	void theEmergencyNumberComesFromTheConfig() throws Exception {
		// The config is written before the second Console enables the plugin under root/112, so
		// there the emergency number is 112 and 911 is refused below.
		Path folder = Files.createDirectories(root.resolve("112/plugins/BukkitPhones"));
		Files.writeString(folder.resolve("config.yml"), "Call-Timeout: 30\nEmergencyServices-Number: 112\n");
		console = new Console(root.resolve("112"));
		console.run("join alice", "join medic bukkitphones.emergencyservice bukkitphones.911");
		says(console.run("alice /phone call 911"), "[alice] That number is invalid or the player is not online");
		says(console.run("alice /phone call 112"), "[alice] You are now talking to the emergency service staff");
		says(console.run("medic /phone answer 112"), "[medic] You have answered the Emergency service line.");
	}

	@Test
	void holdersOfEmergencyservicePermissionAnswerTheEmergencyLine() {
		console.run("join medic bukkitphones.emergencyservice", "join clerk bukkitphones.911", "alice /phone call 911");
		says(console.run("medic /phone answer 911"), "[alice] [Emergency service] medic has joined the line.",
				"[medic] You have answered the Emergency service line.");
		// Here bukkitphones.911 alone does not let clerk answer, which is the reverse of what
		// Phone002Test expects.
		says(console.run("clerk /phone answer 911"), "[clerk] You don't have permission to answer the emergency service line.");
	}

}
