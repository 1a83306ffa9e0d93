/*
 * These tests drive the /css subcommands, typed at the console and by Steve, on a server started
 * fresh before each test. They check the exact prefixed lines the plug-in prints. One test also
 * checks that an added entry is written to config.yml and survives a restart. Another checks that
 * the player subcommands are gated by permission nodes, which the console bypasses.
 */
package lele.CommandSettings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** /css at the console and as a player. */
class MainCommandTest {

	/**
	 * The default prefix after & codes are translated, followed by a space.
	 */
	private static final String PREFIX = "§f[§3CommandSettings§f] ";
	/**
	 * The exact refusal line a player gets for a subcommand without its node.
	 */
	private static final String NO_PERMISSION = "[Steve] " + PREFIX + "§cSorry, it looks like you do not have enough permissions";

	@TempDir
	File plugins;
	private Path config;
	private ServerRun run;

	/**
	 * The path is stored before the start, and the start writes the default config there, so tests
	 * can read and rewrite it.
	 */
	@BeforeEach
	void start() throws Exception {
		config = plugins.toPath().resolve("CommandSettings/config.yml");
		run = new ServerRun(plugins, true);
		run.type("join Steve");
	}

	@Test
	void helpListsTheSubcommandsToTheConsoleAndToAnyPlayer() {
		// "css" alone prints the same list as "css help".
		String list = PREFIX + "§6List of commands:\n" + PREFIX + "§f/css help\n" + PREFIX + "§f/css version\n" + PREFIX + "§f/css reload\n" + PREFIX + "§f/css commands\n" + PREFIX + "§f/css add\n";
		assertEquals(list, run.type("css"));
		assertEquals(list, run.type("css help"));
		// Steve has no nodes, yet help still answers him.
		assertTrue(run.type("Steve: /css help").endsWith("[Steve] " + PREFIX + "§f/css add\n"));
	}

	@Test
	void versionPrintsThePluginYmlVersion() {
		assertEquals(PREFIX + "§fPlugin version: §e1.0\n", run.type("css version"));
	}

	@Test
	void reloadMakesTheNextTypedCommandFollowTheEditedFile() throws Exception {
		// The edit takes effect only after "css reload".
		Files.writeString(config, Files.readString(config).replace("https://discordapp.com/invite/example", "edited"));
		assertTrue(run.type("css reload").contains("Plugin reloaded"));
		assertTrue(run.type("Steve: /discord").contains("[Steve] §f[§9discord§f] §cedited"));
	}

	@Test
	void commandsListsTheEntriesInIdOrder() {
		String out = run.type("css commands");
		assertTrue(out.startsWith(PREFIX + "§6List of commands:\n" + PREFIX + "§f\"/op\"\n" + PREFIX + "§f\"/fly\"\n" + PREFIX + "§f\"/fly on\"\n"), out);
		assertTrue(out.endsWith(PREFIX + "§f\"/yt\"\n" + PREFIX + "§f\"/discord\"\n"));
	}

	@Test
	void addStoresAnEntryThatSurvivesARestartAndInterceptsOnceConfigured() throws Exception {
		// The default config fills ids 0 to 7, so the new entry takes 8.
		assertEquals(PREFIX + "§aAdded command:\n" + PREFIX + "§eID: 8\n" + PREFIX + "§eCMD: warp\n" + PREFIX + "§eMODE: soft\n", run.type("css add warp soft"));
		assertTrue(run.type("css commands").endsWith(PREFIX + "§f\"/warp\"\n"));
		// The second server uses the same folder, so it reads the config.yml that add saved.
		run.type("stop");
		run = new ServerRun(plugins, true);
		assertTrue(run.type("css reload", "css commands").endsWith(PREFIX + "§f\"/warp\"\n"));
		// This inserts blocked and message after every "mode: soft" line, the warp entry's among
		// them.
		Files.writeString(config, Files.readString(config).replace("mode: soft\n", "mode: soft\n      blocked: true\n      message: [No warps here]\n"));
		String out = run.type("css reload", "Steve: /warp home");
		assertTrue(out.contains("[Steve] No warps here"), out);
		assertFalse(out.contains("issued server command"));
	}

	@Test
	void unknownSubcommandsGetTheConfiguredText() {
		assertEquals(PREFIX + "§cUnknown command, please try §e/css help §cfor a list of commands\n", run.type("css nothing"));
	}

	@Test
	void playersNeedTheNodesAndAddNeedsTwoArgumentsAndFillsTheFirstFreeId() throws Exception {
		String refused = run.type("Steve: /css version", "Steve: /css reload", "Steve: /css commands", "Steve: /css add x soft");
		// All four player subcommands are refused with the identical line.
		assertEquals(4, refused.lines().filter(NO_PERMISSION::equals).count(), refused);
		assertTrue(run.type("perm Steve cmdsettings.version", "Steve: /css version").contains("[Steve] " + PREFIX + "§fPlugin version: §e1.0"));
		assertEquals(PREFIX + "§cNot enough arguments. Use:\n" + PREFIX + "§a/css add (cmd) (mode)\n", run.type("css add warp"));
		// Ids 0 and 2 leave a gap, so add fills id 1 rather than appending 3.
		Files.writeString(config, "config:\n  prefix: ''\n  no permission: ''\n  commands:\n    '0': {cmd: a, mode: soft}\n    '2': {cmd: c, mode: soft}\n");
		String added = run.type("css reload", "css add b soft");
		assertTrue(added.contains("ID: 1"), added);
	}
}
