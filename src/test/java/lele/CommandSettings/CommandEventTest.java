package lele.CommandSettings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Commands typed by a player, against the default config or one a test writes. */
class CommandEventTest {

	/**
	 * JUnit gives each test an empty folder, so a run starts from the default config unless
	 * start(String) wrote one first.
	 */
	@TempDir
	File plugins;

	/**
	 * With vault false the server registers neither the Vault plug-in nor an Economy. Steve joins
	 * before any of his command lines are typed.
	 */
	private ServerRun start(boolean vault) throws Exception {
		ServerRun run = new ServerRun(plugins, vault);
		run.type("join Steve");
		return run;
	}

	/**
	 * The file must exist before the start, because an existing config is loaded as it stands
	 * instead of the default. These runs always have Vault.
	 */
	private ServerRun start(String config) throws Exception {
		Path file = plugins.toPath().resolve("CommandSettings/config.yml");
		Files.createDirectories(file.getParent());
		Files.writeString(file, config);
		return start(true);
	}

	private double balance(ServerRun run) {
		Economy economy = run.server.getServicesManager().getRegistration(Economy.class).getProvider();
		return economy.getBalance(new Player("Steve", null));
	}

	@Test
	void blockedEntriesAnswerWithTheirPrefixedMessages() throws Exception {
		String out = start(true).type("Steve: /discord", "Steve: /YT", "Steve: /bukkit:pl");
		assertTrue(out.contains("[Steve] §f[§9discord§f] §chttps://discordapp.com/invite/example"), out);
		assertTrue(out.contains("[Steve] §f[§4Y§fT] §chttp://channel.example"));
		assertTrue(out.contains("[Steve] §fPlugins (4): §aEssentials§f, §aCommandSettings§f"));
		// Blocked entries cancel the typed command, so the server never dispatches or logs it.
		assertFalse(out.contains("issued server command"));
	}

	@Test
	void matchingFollowsModeAndCaseAndTheFirstEntryAndStopsAtAGap() throws Exception {
		ServerRun run = start("""
				config:
				  commands:
				    '0': {cmd: Warp, mode: strict, blocked: true, message: [exact]}
				    '1': {cmd: warp, mode: soft, blocked: true, message: [soft]}
				    '2': {cmd: warp, mode: soft, message: [later]}
				    '4': {cmd: spawn, mode: soft, blocked: true, message: [hidden]}
				""");
		// "/WARP" equals strict entry 0's "Warp" apart from case, so entry 0 answers. "/warp home"
		// has an argument, so it skips the strict entry, and soft entry 1 wins over entry 2. Entry
		// 4 is never read because id 3 is missing, so "/spawn" goes through to the server.
		assertEquals("[Steve] exact\n", run.type("Steve: /WARP"));
		assertEquals("[Steve] soft\n", run.type("Steve: /warp home"));
		assertEquals("Steve issued server command: /spawn\n[Steve] Unknown command\n", run.type("Steve: /spawn"));
	}

	@Test
	void replacementCommandsRunAsThePlayerInsteadOfTheTypedOne() throws Exception {
		// Steve has the op node and 10 money, so "/op Alex" is replaced by "/spawn", which is
		// dispatched as Steve.
		String out = start(true).type("perm Steve permission.opcommand", "money Steve 10", "Steve: /op Alex");
		assertTrue(out.contains("Steve issued server command: /spawn"), out);
		assertTrue(out.contains("[Steve] §f[§3CommandSettings§f] §cWhy would you try that Steve??"));
		assertFalse(out.contains("/op Alex"));
	}

	@Test
	void permissionEntriesRefuseWithoutTheirNodeAndApplyWithIt() throws Exception {
		ServerRun run = start(true);
		// Without servername.fly or permission.opcommand, both entries answer with their own
		// refusal and nothing is dispatched.
		String refused = run.type("Steve: /fly on", "Steve: /op Alex");
		assertTrue(refused.contains("[Steve] §f[§3FlyManager§f] §4You cannot fly in this server"), refused);
		assertTrue(refused.contains("[Steve] §f[§3CommandSettings§f] §4You need the permission §epermission.opcommand§4"));
		assertFalse(refused.contains("issued server command"));
		String allowed = run.type("perm Steve servername.fly", "Steve: /fly off");
		assertTrue(allowed.contains("[Steve] §f[§3FlyManager§f] §2Fly deactivated"), allowed);
		assertTrue(allowed.contains("Steve issued server command: /fly off"));
	}

	@Test
	void aMissingPermissionMessageFallsBackAndTheBypassNodePassesUntouched() throws Exception {
		// Entry 0 has no message of its own for a missing permission, so the top-level "no
		// permission" text is used, with & translated to §.
		ServerRun run = start("""
				config:
				  no permission: '&cNo!'
				  commands:
				    '0': {cmd: home, mode: soft, permission: my.home, blocked: true, message: [applied]}
				""");
		assertEquals("[Steve] §cNo!\n", run.type("Steve: /home"));
		// With cmdsettings.home.bypass the entry is skipped entirely, so the command is neither
		// blocked nor answered with "applied".
		assertEquals("Steve issued server command: /home\n[Steve] Unknown command\n", run.type("perm Steve cmdsettings.home.bypass", "Steve: /home"));
	}

	@Test
	void chargingEntriesWithdrawThePriceOrRefuseWithoutEnoughMoney() throws Exception {
		ServerRun run = start(true);
		// 120 minus the price of 100 leaves 20. The next "/fly on" finds 20 < 100 and is refused
		// with nothing withdrawn. "money" then sets 50, and "/pl" fines 50, leaving 0.
		String paid = run.type("perm Steve servername.fly", "money Steve 120", "Steve: /fly on");
		assertTrue(paid.contains("[Steve] §f[§3FlyManager§f] §2Fly activated. Charged: 100.0\n[Steve] sound BLOCK_NOTE_BLOCK_PLING"), paid);
		assertEquals(20, balance(run));
		String refused = run.type("Steve: /fly on");
		assertTrue(refused.contains("[Steve] §f[§3FlyManager§f] §cYou do not have enough money, you need: §e$100.0\n[Steve] sound BLOCK_ANVIL_DESTROY"), refused);
		assertFalse(refused.contains("issued server command"));
		assertEquals(20, balance(run));
		String fined = run.type("money Steve 50", "Steve: /pl");
		assertTrue(fined.contains("Fined with §e50.0\n[Steve] sound ENTITY_VILLAGER_NO"), fined);
		assertEquals(0, balance(run));
	}

	@Test
	void anEntryWithoutAmountChargesTheDefaultAndNoEconomyChargesNothing() throws Exception {
		// The entry has no amount, so the default 30 is charged and printed through %amount%: 100
		// - 30 = 70.
		ServerRun run = start("""
				config:
				  default amount: 30
				  commands:
				    '0': {cmd: tip, mode: soft, charge: true, blocked: true, message: ['paid %amount%']}
				""");
		assertEquals("[Steve] paid 30.0\n", run.type("money Steve 100", "Steve: /tip"));
		assertEquals(70, balance(run));
		// This second server reads the same config.yml without Vault. It prints the no-vault
		// notice and lets "/tip" through uncharged.
		String out = start(false).type("Steve: /tip");
		assertTrue(out.contains("there is no vault"), out);
		assertTrue(out.contains("Steve issued server command: /tip"));
	}
}
