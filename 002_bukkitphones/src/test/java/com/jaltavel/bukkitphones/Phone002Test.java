/*
 * Checks the behaviours in which 002 differs: quitting ends a call or a ring for the partner, and
 * bukkitphones.911, not bukkitphones.emergencyservice, lets a player answer the emergency line.
 */
package com.jaltavel.bukkitphones;

import static com.jaltavel.bukkitphones.Console.says;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs that 002 does its own way.
 */
class Phone002Test {

	@TempDir
	Path root;
	Console console;

	@BeforeEach
	void start() throws Exception {
		console = new Console(root);
		console.run("join alice", "join bob", "join carol");
	}

	@Test
	void quittingEndsTheCallOrTheRingForThePartner() {
		int bob = console.connect("alice", "bob");
		says(console.run("quit alice"), "[bob] alice has ended the call.");
		// Once the call has ended, bob's chat goes out in public form again, so carol sees it.
		says(console.run("bob back in public"), "[carol] <bob> back in public");
		// alice rejoins, rings bob and quits before he answers, so bob then has no ring left to
		// answer.
		console.run("join alice", "alice /phone call " + bob, "quit alice");
		says(console.run("bob /phone answer"), "[bob] You can't answer the phone when you aren't being called.");
	}

	@Test
	void holdersOfBukkitphones911AnswerTheEmergencyLine() {
		console.run("join medic bukkitphones.911", "join clerk bukkitphones.emergencyservice", "alice /phone call 911");
		says(console.run("medic /phone answer 911"), "[alice] [Emergency service] medic has joined the line.",
				"[medic] You have answered the Emergency service line.");
		says(console.run("clerk /phone answer 911"), "[clerk] You don't have permission to answer the emergency service line.");
	}

}
