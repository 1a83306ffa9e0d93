/*
 * Stand-in for a Bukkit server, not the real one: it does the host's part and no more. It loads the
 * plug-in whose plugin.yml is on its classpath, registers the commands and aliases plugin.yml
 * declares and enables it; unless started with --no-vault it first registers a plug-in named Vault
 * and an in-memory Economy whose balances start at 0. Then each console line is one of:
 *   join NAME [op]          the player joins, as an operator with op
 *   perm NAME NODE          gives the player a permission node
 *   money NAME AMOUNT       sets the player's balance
 *   NAME: /command args     the player types the command
 *   stop                    disables the plug-in (so does the end of input)
 *   anything else           a console command, such as "css reload"
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {

	private static final Pattern TYPED = Pattern.compile("(\\S+): /(.*)");

	public final File pluginsFolder;
	public final PluginDescriptionFile description = new PluginDescriptionFile(new InputStreamReader(Server.class.getClassLoader().getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8));
	final ConsoleCommandSender console;
	private final PrintStream out;
	private final PluginManager pluginManager;
	private final ServicesManager servicesManager = new ServicesManager();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final Map<String, Player> players = new HashMap<>();
	private final Map<String, Double> balances = new HashMap<>();
	private JavaPlugin plugin;

	public Server(File pluginsFolder, PrintStream out, boolean vault) {
		this.pluginsFolder = pluginsFolder;
		this.out = out;
		console = out::println;
		pluginManager = new PluginManager(out);
		Bukkit.server = this;
		if (vault) {
			pluginManager.addPlugin("Vault", new Plugin() {
			});
			servicesManager.register(Economy.class, new Economy() {
				@Override
				public double getBalance(Player player) {
					return balances.getOrDefault(player.getName(), 0.0);
				}

				@Override
				public void withdrawPlayer(Player player, double amount) {
					balances.put(player.getName(), getBalance(player) - amount);
				}
			});
		}
		description.getCommands().forEach((name, aliases) -> {
			PluginCommand command = new PluginCommand(name);
			commands.put(name, command);
			aliases.forEach(alias -> commands.put(alias, command));
		});
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name);
	}

	public void start() throws ReflectiveOperationException {
		plugin = Class.forName(description.getMain()).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
		plugin.onEnable();
	}

	/** Handles one console line; returns false once "stop" has disabled the plug-in. */
	public boolean line(String line) {
		String[] words = line.trim().split(" ", 3);
		Matcher typed = TYPED.matcher(line);
		try {
			if (typed.matches()) {
				PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player(typed.group(1)), "/" + typed.group(2));
				pluginManager.callEvent(event);
				if (!event.isCancelled()) {
					dispatch(event.getPlayer(), event.getMessage().substring(1));
				}
			} else if (words[0].equals("stop")) {
				plugin.onDisable();
				return false;
			} else if (words[0].equals("join")) {
				Player player = player(words[1]);
				player.op = words.length > 2 && words[2].equals("op");
				pluginManager.callEvent(new PlayerJoinEvent(player));
			} else if (words[0].equals("perm")) {
				player(words[1]).permissions.add(words[2]);
			} else if (words[0].equals("money")) {
				balances.put(words[1], Double.parseDouble(words[2]));
			} else if (!words[0].isEmpty()) {
				dispatch(console, line.trim());
			}
		} catch (RuntimeException e) {
			e.printStackTrace(out);
		}
		return true;
	}

	/** Runs a command line (without its slash) as the sender; a player's is logged as issued. */
	boolean dispatch(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		if (sender instanceof Player) {
			out.println(((Player) sender).getName() + " issued server command: /" + commandLine);
		}
		PluginCommand command = commands.get(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command");
			return false;
		}
		return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	private Player player(String name) {
		return players.computeIfAbsent(name, n -> new Player(n, out));
	}

	/** Starts the server on plugins/ in the working directory and reads console lines from standard input. */
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"), System.out, !Arrays.asList(args).contains("--no-vault"));
		server.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		do {
			line = in.readLine();
		} while (server.line(line == null ? "stop" : line));
	}
}
