/*
 * Plugin entry point. On enable it logs to the console, looks up a Vault economy provider, writes
 * a default config when no config file exists, registers the main command executor and two
 * listeners, then checks a remote endpoint for a newer version. The economy is kept in a static
 * field that setupEconomy overwrites on each successful lookup, and the command listener calls
 * setupEconomy again before every charge. The default config holds eight example rules numbered 0
 * to 7, in the layout the command listener reads.
 */
package lele.CommandSettings;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import lele.CommandSettings.Events.CommandEvent;
import lele.CommandSettings.Events.PlayerJoin;
import lele.CommandSettings.commands.MainCommand;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	public String latestversion;
	/**
	 * Null until a provider is found; a failed lookup returns false without clearing an earlier
	 * value.
	 */
	private static Economy econ = null;
	PluginDescriptionFile pdffile = this.getDescription();
	public String version = pdffile.getVersion();
	/**
	 * Coloured plugin-name tag placed before console messages.
	 */
	public String nombre = "[" + ChatColor.AQUA + pdffile.getName() + ChatColor.RESET + "]" + ChatColor.RESET;
	/**
	 * Coloured warning marker placed before update notices.
	 */
	public String exclamation = ChatColor.translateAlternateColorCodes('&', "&e&l(&4&l!&e&l)");

	@Override
	public void onEnable() {
		Bukkit.getConsoleSender().sendMessage(nombre + ChatColor.GREEN + "Enabled." + ChatColor.YELLOW + " Version: " + version);
		Bukkit.getConsoleSender().sendMessage(nombre + "Thank you for using my plugin! CommandSettings By ExampleAuthor");
		Bukkit.getConsoleSender().sendMessage(nombre + "Please consider subscribing to my yt channel" + ChatColor.RED + " http://channel.example");
		// A missing economy is only logged; the plugin keeps loading, and charging rules then warn
		// at use time.
		if (setupEconomy()) {
			Bukkit.getConsoleSender().sendMessage(nombre + ChatColor.GREEN + "Plugin VAULT found");
		} else {
			Bukkit.getConsoleSender().sendMessage(nombre + ChatColor.RED + "Plugin VAULT not found, disabling economy");
		}
		// The config is written before the command and listeners are registered, then the update
		// check runs last.
		registrarconfig();
		registrarcomandos();
		registerevents();
		updateChecker();
	}

	@Override
	public void onDisable() {
		Bukkit.getConsoleSender().sendMessage(nombre + ChatColor.RED + "Disabled." + ChatColor.YELLOW + " Version: " + version);
		Bukkit.getConsoleSender().sendMessage(nombre + "Thank you for using my plugin! CommandSettings By ExampleAuthor");
		Bukkit.getConsoleSender().sendMessage(nombre + "Please consider subscribing to my yt channel" + ChatColor.RED + " http://channel.example");
	}

	/**
	 * Returns true only when the Vault plugin is loaded and a non-null Economy provider is
	 * registered with the services manager.
	 */
	public boolean setupEconomy() {
		if (getServer().getPluginManager().getPlugin("Vault") == null) {
			return false;
		}
		RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
		if (rsp == null) {
			return false;
		}
		econ = rsp.getProvider();
		if (econ != null) {
			return true;
		} else {
			return false;
		}
	}

	public Economy getEconomy() {
		return econ;
	}

	/**
	 * Runs on the calling thread during enable, so startup can wait up to the connect and read
	 * timeouts of 1250 ms each.
	 */
	public void updateChecker() {
		try {
			HttpURLConnection con = (HttpURLConnection)new URL("https://api.spigotmc.org/legacy/update.php?resource=72098").openConnection();
			int timeout = 1250;
			con.setConnectTimeout(timeout);
			con.setReadTimeout(timeout);
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()))) {
				// Only the first line of the response is read and kept as the latest version.
				latestversion = reader.readLine();
			} finally {
				con.disconnect();
			}
			// A first line longer than 7 characters is not treated as a version. Otherwise any
			// difference from the local version, not only a higher number, prints the notice:
			// "1.3" against local "1.2" triggers it.
			if ((latestversion.length() <= 7) && (!version.equals(latestversion))) {
				Bukkit.getConsoleSender().sendMessage(nombre + " " + exclamation + ChatColor.RED + " There is a new version available. " + ChatColor.YELLOW + "(" + ChatColor.GRAY + latestversion + ChatColor.YELLOW + ")");
				Bukkit.getConsoleSender().sendMessage(nombre + " " + exclamation + ChatColor.RED + " Download it here: " + ChatColor.WHITE + " https://www.spigotmc.org/resources/command-settings.72098");
			}
		} catch (Exception ex) {
			Bukkit.getConsoleSender().sendMessage(nombre + ChatColor.RED + "Error while checking update.");
		}
	}

	public String getVersion() {
		return version;
	}

	public String getlatestVersion() {
		return latestversion;
	}

	/**
	 * Defaults are written only when config.yml does not yet exist, so an existing file is never
	 * overwritten.
	 */
	public void registrarconfig() {
		File config = new File(getDataFolder(), "config.yml");
		if (!config.exists()) {
			crearconfig();
			// Saves the in-memory defaults that crearconfig just placed into the plugin config.
			saveConfig();
		}
	}

	/**
	 * Fills the in-memory config with global messages and the example rules. Their indexes run 0
	 * to 7 without gaps, so the listener's scan reaches every one.
	 */
	public void crearconfig() {
		List<String> msg = new ArrayList<String>();
		List<String> msg1 = new ArrayList<String>();
		List<String> msg2 = new ArrayList<String>();
		List<String> msg3 = new ArrayList<String>();
		List<String> msg4 = new ArrayList<String>();
		List<String> msg5 = new ArrayList<String>();
		List<String> msg6 = new ArrayList<String>();
		List<String> msg7 = new ArrayList<String>();
		List<String> cmds = new ArrayList<String>();

		FileConfiguration config = getConfig();

		/* CONFIGURACION PREDETERMINADA */
		config.set("config.prefix", "&f[&3CommandSettings&f]");
		config.set("config.not enough money", "&cYou do not have enough money, you need: " + "&e" + "%amount%");
		config.set("config.not enough money sound", "BLOCK_ANVIL_DESTROY");
		config.set("config.no permission", "&cSorry, it looks like you do not have enough permissions");
		config.set("config.unknown command", "&cUnknown command, please try " + "&e" + "/css help " + "&c" + "for a list of commands");
		// Price used by charging rules that have no amount of their own.
		config.set("config.default amount", 100);

		/* EJEMPLO DEL COMANDO OP */
		msg.add("&6&lHey!");
		msg.add("&cWhy would you try that %player%??");
		cmds.add("spawn");

		// Example: a soft match on "op" that needs a permission, charges 10, runs "spawn" as the
		// player and then cancels.
		config.set("config.commands.0.cmd", "op");
		config.set("config.commands.0.mode", "soft");
		config.set("config.commands.0.blocked", true);
		config.set("config.commands.0.prefix", "&f[&3CommandSettings&f]");
		config.set("config.commands.0.message", msg);
		config.set("config.commands.0.charge", true);
		config.set("config.commands.0.amount", 10);
		config.set("config.commands.0.sound", "BLOCK_NOTE_BLOCK_PLING");
		config.set("config.commands.0.replace cmds", cmds);
		config.set("config.commands.0.permission", "permission.opcommand");
		config.set("config.commands.0.no permission message", "&4You need the permission &e%permission%" + "&4");

		/* EJEMPLO FLY SIN ARGUMENTOS */
		msg1.add("&cPlease do " + "&e" + "/fly on" + "&c" + " or " + "&e" + "/fly off " + "&c" + "instead");

		// The strict "fly" rule catches only the bare command. "/fly on" fails this strict match,
		// so the scan moves on to rule 2, which charges 100.
		config.set("config.commands.1.cmd", "fly");
		config.set("config.commands.1.mode", "strict");
		config.set("config.commands.1.blocked", true);
		config.set("config.commands.1.prefix", "&f[&3FlyManager&f]");
		config.set("config.commands.1.message", msg1);
		config.set("config.commands.1.permission", "servername.fly");
		config.set("config.commands.1.no permission message", "&4You cannot fly in this server");

		/* EJEMPLO FLY ON */
		msg2.add("&2Fly activated. Charged: " + "%amount%");

		config.set("config.commands.2.cmd", "fly on");
		config.set("config.commands.2.mode", "strict");
		config.set("config.commands.2.blocked", true);
		config.set("config.commands.2.prefix", "&f[&3FlyManager&f]");
		config.set("config.commands.2.message", msg2);
		config.set("config.commands.2.charge", true);
		config.set("config.commands.2.amount", 100);
		config.set("config.commands.2.sound", "BLOCK_NOTE_BLOCK_PLING");
		config.set("config.commands.2.permission", "servername.fly");
		config.set("config.commands.2.no permission message", "&4You cannot fly in this server");

		/* EJEMPLO FLY OFF */
		msg3.add("&2Fly deactivated");

		// This rule has no blocked key, so after its message the typed "/fly off" still runs.
		config.set("config.commands.3.cmd", "fly off");
		config.set("config.commands.3.mode", "strict");
		config.set("config.commands.3.prefix", "&f[&3FlyManager&f]");
		config.set("config.commands.3.message", msg3);
		config.set("config.commands.3.permission", "servername.fly");
		config.set("config.commands.3.no permission message", "&4You cannot fly in this server");

		/* EJEMPLO PL */
		msg4.add("&cWhy would you want to check our plugins? Fined with " + "&e" + "%amount%");

		// Soft "pl" also catches "/plugins". "/bukkit:pl" does not start with "/pl", which is why
		// rule 5 covers it separately.
		config.set("config.commands.4.cmd", "pl");
		config.set("config.commands.4.mode", "soft");
		config.set("config.commands.4.blocked", true);
		config.set("config.commands.4.prefix", "&f[&3CommandSettings&f]");
		config.set("config.commands.4.message", msg4);
		config.set("config.commands.4.charge", true);
		config.set("config.commands.4.amount", 50);
		config.set("config.commands.4.sound", "ENTITY_VILLAGER_NO");

		msg5.add("&fPlugins (4): &aEssentials&f, &aCommandSettings&f, &aCustomPlugin1&f, &aCustomPlugin2");

		// No permission, charge or prefix keys: every matching player gets the fixed reply and the
		// command is cancelled.
		config.set("config.commands.5.cmd", "bukkit:pl");
		config.set("config.commands.5.mode", "soft");
		config.set("config.commands.5.blocked", true);
		config.set("config.commands.5.message", msg5);

		msg6.add("&chttp://channel.example");

		// Informational rules 6 and 7 have no permission key, so they apply to every player and
		// only send their message.
		config.set("config.commands.6.cmd", "yt");
		config.set("config.commands.6.mode", "soft");
		config.set("config.commands.6.blocked", true);
		config.set("config.commands.6.prefix", "&f[&4Y&fT]");
		config.set("config.commands.6.message", msg6);

		msg7.add("&chttps://discordapp.com/invite/example");

		config.set("config.commands.7.cmd", "discord");
		config.set("config.commands.7.mode", "soft");
		config.set("config.commands.7.blocked", true);
		config.set("config.commands.7.prefix", "&f[&9discord&f]");
		config.set("config.commands.7.message", msg7);
	}

	public void registrarcomandos() {
		// Binds the "commandsettings" command to its executor.
		this.getCommand("commandsettings").setExecutor(new MainCommand(this));
	}

	public void registerevents() {
		PluginManager pm = getServer().getPluginManager();
		// Each listener gets this plugin instance so it can read the config and the economy.
		pm.registerEvents(new CommandEvent(this), this);
		pm.registerEvents(new PlayerJoin(this), this);
	}
}
