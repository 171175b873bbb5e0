/*
 * Runs the plug-in in-process by typing console lines into a Server built on a temporary folder,
 * which reads plugin.yml, enables the plug-in it names and carries out one line at a time. Each
 * run clears the shared output stream first, so a test sees only what its own lines printed, and
 * file reads the saved YAML back from PlayerData by the player's UUID. The static folder and
 * server outlive each test, so players.txt, config edits and player files carry over from one test
 * to the next. Scheduled tasks such as delayed teleports fire only when a later line or a wait
 * finds them due.
 */
package me.RalvaRix.homesx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the plug-in through the stand-in server, as console lines. ConfigManager keeps the first
 * plug-in it sees, so all tests share one server, each with its own player names.
 */
class HomesXTest {

	/**
	 * Static, so one folder serves the whole class, and files written in one test stay visible to
	 * the others.
	 */
	@TempDir
	static Path folder;
	static Server server;
	/**
	 * Every server made by restart prints into this one stream, so run can reset it whichever
	 * server is current.
	 */
	static final ByteArrayOutputStream out = new ByteArrayOutputStream();

	@BeforeAll
	static void start() throws Exception {
		// The first start lets the plug-in create plugins/HomesX, which must exist before
		// config.yml can be written into it.
		restart();
		// A short delay and home cooldown keep the tests quick; the edit must survive a restart.
		Files.writeString(folder.resolve("plugins/HomesX/config.yml"), "teleport-delay: 1\ncooldowns:\n  home: 1\n  sethome: 60\n");
		// Old and Vet joined before the plug-in was installed, so they have no data file.
		Files.writeString(folder.resolve("players.txt"), "Old\nVet\n");
		// This start reads players.txt, so Old and Vet count as having played although no test
		// makes them join.
		restart();
	}

	static void restart() throws Exception {
		// Creating a server also makes it the one that the static Bukkit calls reach, both in file
		// and in the plug-in.
		server = new Server(folder.toFile(), new PrintStream(out, true, StandardCharsets.UTF_8));
	}

	/**
	 * A teleport scheduled in an earlier batch shows up in the batch whose first line finds it
	 * due.
	 */
	static String run(String... lines) {
		out.reset();
		for (String line : lines) {
			server.command(line);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	static String file(String player) throws IOException {
		// The name of the file is the UUID that the server derives from the name, the same whether
		// the player is online or not.
		return Files.readString(folder.resolve("plugins/HomesX/PlayerData/" + Bukkit.getOfflinePlayer(player).getUniqueId() + ".yml"));
	}

	static void assertShows(String output, String... texts) {
		for (String text : texts) {
			// The message is built only when the check fails, and it shows the whole output.
			assertTrue(output.contains(text), () -> "no \"" + text + "\" in:\n" + output);
		}
	}

	static int count(String output, String text) {
		// The text is a regular expression, so the dot in "Home set." matches any character; limit
		// -1 keeps trailing empty parts, so "aXbX" split on "X" gives three parts and a count of
		// 2.
		return output.split(text, -1).length - 1;
	}

	@Test
	void startCreatesTheFilesAndKeepsAnEditedConfig() throws IOException {
		// The edited first line proves that the second start kept the existing config instead of
		// writing the default over it.
		assertTrue(Files.readString(folder.resolve("plugins/HomesX/config.yml")).startsWith("teleport-delay: 1"));
		assertTrue(Files.readString(folder.resolve("plugins/HomesX/messages.yml")).contains("never-played:"));
		assertTrue(Files.isDirectory(folder.resolve("plugins/HomesX/PlayerData")));
	}

	@Test
	void joinWritesThePlayerFileAndARejoinKeepsTheHomes() throws IOException {
		assertShows(run("join Jo"), "[HomesX] Player data file created for Jo");
		assertShows(file("Jo"), "LastKnownName: Jo", "UUID: " + Bukkit.getOfflinePlayer("Jo").getUniqueId(), "Homes: {}", "home: 0", "sethome: 0");
		// Each join puts Jo back at world 0, 64, 0, so the home lands there, and the file read
		// after the rejoin must still hold it.
		run("perm Jo hx.sethome", "as Jo sethome", "quit Jo", "join Jo");
		assertShows(file("Jo"), "home: world,0.0,64.0,0.0,0.0,0.0");
	}

	@Test
	void aCooldownIsSavedOnQuitAndHoldsAfterTheRejoin() throws IOException {
		run("join Quinn", "perm Quinn hx.sethome", "as Quinn sethome", "quit Quinn");
		// On quit the time of the last sethome replaces the 0 in the file.
		assertFalse(file("Quinn").contains("sethome: 0"));
		// The sethome cooldown is 60 seconds in the edited config, so it still holds right after
		// the rejoin.
		assertShows(run("join Quinn", "as Quinn sethome"), "before using /sethome again");
	}

	@Test
	void sethomeSetsHomeWhereThePlayerStandsAndTellsTheCooldownLeft() throws IOException {
		run("join Sam", "perm Sam hx.sethome", "move Sam world 5 70 -2");
		assertShows(run("as Sam sethome"), "[to Sam] \u00a7aHome set.");
		assertShows(file("Sam"), "home: world,5.0,70.0,-2.0,0.0,0.0");
		// The time left may read 60 or 59, depending on the milliseconds that pass between the two
		// commands.
		assertTrue(run("as Sam sethome").matches("(?s).*wait (60|59) seconds before using /sethome again.*"));
	}

	@Test
	void sethomeNameAddsHomesUpToTheLimitAndOverwritesAnExistingName() throws IOException {
		// The limit of 2 homes is what refuses c; the cooldown bypass lets the five sethome lines
		// follow one another.
		run("join Lim", "perm Lim hx.sethome hx.sethome.multiple hx.sethome.multiple.2 hx.sethomecd.bypass");
		String output = run("as Lim sethome a", "as Lim sethome b", "as Lim sethome c", "move Lim world 9 9 9", "as Lim sethome a");
		assertShows(output, "You cannot set any more homes.", "Home a moved to where you stand.");
		// Setting a again moved it without counting as a third home, and b stays where Lim joined.
		assertShows(file("Lim"), "a: world,9.0,9.0,9.0", "b: world,0.0,64.0,0.0");
		assertFalse(file("Lim").contains("c: "));
	}

	@Test
	void sethomeOtherSetsAnotherPlayersHomeWhereTheSenderStands() throws IOException {
		run("join Ann", "join Ben", "perm Ann hx.sethome.other", "move Ann world 1 2 3");
		// The home goes where Ann stands, not where Ben stands (world 0, 64, 0).
		assertShows(run("as Ann sethome -o Ben camp"), "[to Ann] \u00a7aSet home camp for Ben.", "[to Ben] \u00a7eAnn set your home camp.");
		assertShows(file("Ben"), "camp: world,1.0,2.0,3.0");
		// Vet is offline and has no file yet, yet the home is still set and Vet's file written.
		assertShows(run("as Ann sethome -o Vet camp"), "[to Ann] \u00a7aSet home camp for Vet.");
		assertShows(file("Vet"), "camp: world,1.0,2.0,3.0");
	}

	@Test
	void homeTeleportsAfterTheDelayAndWaitsOnItsCooldown() {
		// Hal moves away after setting the home, so the teleport shows as a change of place.
		run("join Hal", "perm Hal hx.sethome hx.home", "move Hal world 4 65 4", "as Hal sethome", "move Hal world 0 0 0");
		// The first /home schedules the teleport after the 1-second delay and starts the 1-second
		// cooldown, which refuses the second.
		String output = run("as Hal home", "as Hal home");
		assertShows(output, "Teleporting in 1 seconds", "before using /home again");
		// Nothing has run the scheduled task yet, so no teleport has happened.
		assertFalse(output.contains("teleported"));
		// Waiting 1.2 seconds passes the 1000 ms delay, so the task runs during the wait.
		assertShows(run("wait 1.2"), "Hal teleported to world 4.0 65.0 4.0");
		// By now the 1-second home cooldown is over as well.
		assertShows(run("as Hal home"), "Teleporting in 1 seconds");
	}

	@Test
	void homeNameTeleportsToThatHomeAndRefusesAnUnknownName() {
		// The nodelay permission makes the teleport print at once, and moving to nether creates
		// that world for the home.
		run("join Mia", "perm Mia hx.sethome hx.sethome.multiple hx.sethome.multiple.3 hx.home hx.home.multiple hx.home.nodelay",
				"move Mia nether 7 8 9", "as Mia sethome den", "move Mia world 0 0 0");
		// The saved world name is turned back into the nether world when the home is read.
		assertShows(run("as Mia home den"), "Mia teleported to nether 7.0 8.0 9.0");
		assertShows(run("as Mia home nope"), "You have no home by that name.");
	}

	@Test
	void homeOtherTeleportsToAnotherPlayersHome() {
		run("join Ola", "join Per", "perm Per hx.sethome", "move Per world 3 3 3", "as Per sethome", "perm Ola hx.home.other");
		assertShows(run("as Ola home -o Per home"), "Ola teleported to world 3.0 3.0 3.0");
		assertShows(run("as Ola home -o"), "Usage: /home -o <player> <name>");
		// Old has played but has no home file, so no home by that name is found.
		assertShows(run("as Ola home -o Old home"), "That player has no home by that name.");
	}

	@Test
	void delhomeRemovesOwnAndAnotherPlayersHome() throws IOException {
		run("join Del", "join Eva", "perm Del hx.sethome hx.delhome hx.delhome.other", "perm Eva hx.sethome", "as Del sethome", "as Eva sethome");
		// Eva is online, so she is told of the deletion in the same batch.
		assertShows(run("as Del delhome home", "as Del delhome -o Eva home"), "Home home deleted.", "Deleted home home of Eva.", "[to Eva] \u00a7eDel deleted your home home.");
		assertFalse(file("Del").contains("home: world"));
		assertFalse(file("Eva").contains("home: world"));
		assertShows(run("as Del delhome -o Old home"), "Old has no home named home.");
	}

	@Test
	void homelistListsOwnAndAnotherPlayersHomes() {
		run("join Liv", "join Kai", "perm Liv hx.sethome.multiple hx.sethome.multiple.2 hx.sethomecd.bypass hx.homelist hx.homelist.other",
				"perm Kai hx.sethome", "as Liv sethome x", "as Liv sethome y", "as Kai sethome");
		// The homes are listed in the order they were set.
		assertShows(run("as Liv homelist", "as Liv homelist Kai", "as Liv homelist Old"), "Your homes: [x, y]", "Homes of Kai: [home]", "Old has no homes.");
	}

	@Test
	void reloadShowsAnEditedMessage() throws IOException {
		Path messages = folder.resolve("plugins/HomesX/messages.yml");
		// The edited text shows only after hxreload has read the file again.
		Files.writeString(messages, Files.readString(messages).replace("You have no homes.", "No homes yet."));
		run("join Rex", "perm Rex hx.homelist");
		// A line without "as" is run by the console, which has every permission.
		assertShows(run("hxreload", "as Rex homelist"), "[HomesX] Files have been reloaded", "No homes yet.");
	}

	@Test
	void aConfigThatFailsToLoadStillLeavesTheMessages() throws Exception {
		Path config = folder.resolve("plugins/HomesX/config.yml");
		String good = Files.readString(config);
		// An unclosed flow sequence makes the YAML parser fail, so this config cannot load while
		// the messages still can.
		Files.writeString(config, "cooldowns: [\n");
		restart();
		String output = run("join Cy", "as Cy home");
		// The good config is restored and the server restarted before the assertion, so a failure
		// here does not leave a broken config for later tests.
		Files.writeString(config, good);
		restart();
		assertShows(output, "permission to use /home.");
	}

	@Test
	void theConsoleIsRefusedThePlayerCommands() {
		// Four player commands are tried, and each must be refused with exactly one reply.
		assertEquals(4, count(run("home", "sethome", "delhome x", "homelist"), "The console cannot run that command"));
	}

	@Test
	void bypassAndNodelayPermissionsSkipTheWait() {
		run("join Bea", "perm Bea hx.sethome hx.sethomecd.bypass hx.home hx.home.nodelay hx.homecd.bypass");
		// With no home set yet, /home is refused before any teleport.
		assertShows(run("as Bea home"), "You have not set a home yet.");
		// The bypass lets the second sethome succeed at once as well.
		assertEquals(2, count(run("as Bea sethome", "as Bea sethome"), "Home set."));
		assertShows(run("as Bea home"), "Bea teleported to world");
		// /home NAME skips its cooldown with the same permission as bare /home.
		run("join Nim", "perm Nim hx.sethome.multiple hx.sethome.multiple.1 hx.home.multiple hx.home.nodelay hx.homecd.bypass", "as Nim sethome base");
		assertEquals(2, count(run("as Nim home base", "as Nim home base"), "Nim teleported"));
	}

	@Test
	void repliesToMissingPermissionsWrongUsageAndUnknownPlayers() {
		run("join Nel");
		// Nel has no permissions, so each command is refused, and hxreload answers with its own
		// prefixed reply.
		assertShows(run("as Nel home", "as Nel sethome", "as Nel delhome x", "as Nel homelist", "as Nel hxreload"),
				"permission to use /home.", "permission to use /sethome.", "permission to use /delhome.", "permission to use /homelist.",
				"[HomesX] You do not have permission to do that.");
		run("perm Nel hx.home hx.home.multiple hx.delhome hx.homelist.other");
		// Each of these commands is refused for bad arguments or an unknown player, now that the
		// permissions are granted.
		assertShows(run("as Nel home", "as Nel delhome", "as Nel home -o x", "as Nel homelist Nobody"),
				"Usage: /home <name>", "Usage: /delhome <name>", "Invalid format.", "That player has never played on this server.");
	}
}
