/*
 * These tests start the server on a fresh folder to check the start, the stop and the first-start
 * default config. They also check the update check, whose https answer is set through the static
 * ServerRun.updateReply, and the notice an operator gets on joining. A reply that differs from the
 * running version 1.0 is announced, an equal one is not, and a failed request is reported without
 * stopping the start.
 */
package lele.CommandSettings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Start and stop, the update check and the operators' join notice. */
class StartTest {

	@TempDir
	File plugins;

	/**
	 * updateReply is static and shared across tests, so it is reset to null, which makes the
	 * request fail, after each test.
	 */
	@AfterEach
	void failTheUpdateCheckAgain() {
		ServerRun.updateReply = null;
	}

	@Test
	void firstStartWritesTheDefaultConfigAndStopPrintsTheBanner() throws Exception {
		ServerRun run = new ServerRun(plugins, true);
		String start = run.type();
		assertTrue(start.contains("Enabled.") && start.contains("Plugin VAULT found"), start);
		YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(plugins, "CommandSettings/config.yml"));
		assertEquals("&f[&3CommandSettings&f]", config.getString("config.prefix"));
		assertEquals(100, config.getInt("config.default amount"));
		assertEquals("op", config.getString("config.commands.0.cmd"));
		assertEquals("discord", config.getString("config.commands.7.cmd"));
		// The default config ends at id 7.
		assertFalse(config.contains("config.commands.8"));
		assertTrue(run.type("stop").contains("Disabled."));
	}

	@Test
	void anExistingConfigIsLeftAsItIsAndNoVaultDisablesTheEconomy() throws Exception {
		Path config = plugins.toPath().resolve("CommandSettings/config.yml");
		Files.createDirectories(config.getParent());
		Files.writeString(config, "config:\n  prefix: '[Mine]'\n");
		String start = new ServerRun(plugins, false).type();
		assertTrue(start.contains("Plugin VAULT not found, disabling economy"), start);
		// The file is byte for byte what the test wrote, so a partial config is not completed with
		// defaults.
		assertEquals("config:\n  prefix: '[Mine]'\n", Files.readString(config));
	}

	@Test
	void aDifferentVersionIsAnnouncedAtStartAndToOperatorsWhoJoin() throws Exception {
		// "9.9" differs from plugin.yml's version 1.0, so it counts as new.
		ServerRun.updateReply = "9.9";
		ServerRun run = new ServerRun(plugins, true);
		String start = run.type();
		assertTrue(start.contains("There is a new version available. §e(§79.9§e)"), start);
		assertTrue(start.contains("Download it here"));
		String admin = run.type("join Admin op");
		assertTrue(admin.contains("[Admin] §f[§3CommandSettings§f] §e§l(§4§l!§e§l) §4New version available §7(§e9.9§7)"), admin);
		assertTrue(admin.contains("[Admin] §f[§3CommandSettings§f] §e§l(§4§l!§e§l) §fhttp://plugin-updates.example/download"));
		// Steve joins without op, so he gets no notice.
		assertEquals("", run.type("join Steve"));
	}

	@Test
	void theRunningVersionIsNotAnnounced() throws Exception {
		ServerRun.updateReply = "1.0";
		ServerRun run = new ServerRun(plugins, true);
		assertFalse(run.type().contains("new version"));
		assertEquals("", run.type("join Admin op"));
	}

	@Test
	void aFailedUpdateCheckIsReportedAndTheStartGoesOn() throws Exception {
		// updateReply is null here, so the request throws.
		ServerRun run = new ServerRun(plugins, true);
		assertTrue(run.type().contains("Error while checking update."));
		assertTrue(run.type("css help").contains("List of commands:"));
		assertTrue(run.type("join Steve", "Steve: /discord").contains("[Steve] §f[§9discord§f]"));
	}
}
