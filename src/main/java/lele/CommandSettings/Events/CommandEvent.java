/*
 * Applies configured rules to each command a player types, before the server runs it. Rules live
 * under contiguous numeric keys config.commands.0, 1, 2 and so on, and are read fresh from the
 * plugin config on every event. The first rule whose command matches is applied and the scan
 * stops. Depending on the rule, a match can check a permission, charge money through the economy
 * held by the plugin, run replacement commands as the player, send messages, play a sound and
 * cancel the typed command.
 */
package lele.CommandSettings.Events;

import java.util.List;

import lele.CommandSettings.Main;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class CommandEvent implements Listener {

	/**
	 * Owning plugin, used for its config and for the Vault economy lookup.
	 */
	private Main plugin;

	public CommandEvent(Main plugin) {
		this.plugin = plugin;
	}

	/**
	 * Handles the event before the command executes, so cancelling here stops the typed command
	 * from running.
	 */
	@EventHandler
	public void onCommand(PlayerCommandPreprocessEvent event) {
		FileConfiguration config = plugin.getConfig();
		String prefix = "";
		Player player = event.getPlayer();
		Economy econ = plugin.getEconomy();
		// The scan ends at the first missing index, so rules must be numbered without gaps: with
		// entries 0, 1 and 3 present, entry 3 is never read.
		for (int i = 0; config.contains("config.commands." + i); i++) {
			// Both the rule command and the typed message are lowercased, so matching ignores
			// case. In soft mode "pl" matches "/pl" and also "/plugins", because both start with
			// "/pl". In strict mode "fly" matches "/fly" but not "/fly on".
			String cmd = config.getString("config.commands." + i + ".cmd").toLowerCase();
			List < String > mensajes = config.getStringList("config.commands." + i + ".message");
			// "soft" matches any message starting with the command, "strict" only the exact command
			if ((config.getString("config.commands." + i + ".mode").equalsIgnoreCase("soft") && event.getMessage().toLowerCase().startsWith("/" + cmd)) || (config.getString("config.commands." + i + ".mode").equalsIgnoreCase("strict") && event.getMessage().toLowerCase().equalsIgnoreCase("/" + cmd))) {
				// The bypass node is built from the rule command, for example "cmdsettings.fly
				// on.bypass". A bypassing player gets no rule effects, the typed command runs
				// normally, and the break below still stops later rules from being checked.
				if (!player.hasPermission("cmdsettings." + cmd + ".bypass")) {
					// Rules with a permission key are limited to holders of that node; rules
					// without one go to the branch further down, which applies the same actions to
					// every player.
					if (config.contains("config.commands." + i + ".permission")) {
						if (player.hasPermission(config.getString("config.commands." + i + ".permission"))) {
							if (config.contains("config.commands." + i + ".prefix")) {
								// The prefix gets a trailing space and colour codes are translated
								// here, so messages read "prefix text".
								prefix = ChatColor.translateAlternateColorCodes('&', config.getString("config.commands." + i + ".prefix") + " ");
							} else {
								prefix = "";
							}
							// Charging happens only when the key exists and is true; a missing key
							// means the command is free.
							if (config.contains("config.commands." + i + ".charge") && config.getBoolean("config.commands." + i + ".charge")) {
								// The economy provider is looked up again on each charge, which
								// refreshes the economy the plugin holds, so a provider registered
								// after startup is picked up.
								if (plugin.setupEconomy() == true) {
									econ = plugin.getEconomy();
									double balance = econ.getBalance(player);
									double price = 0;
									if (config.contains("config.commands." + i + ".amount")) {
										// A per-rule amount takes precedence; otherwise the global
										// default amount applies.
										price = config.getDouble("config.commands." + i + ".amount");
									} else {
										price = config.getDouble("config.default amount");
									}
									// An equal balance is enough: with balance 100 and price 100
									// the player is charged down to 0.
									if (balance >= price) {
										// Money is taken before the replacement commands, messages
										// and cancellation are handled.
										econ.withdrawPlayer(player, price);
										if (config.contains("config.commands." + i + ".replace cmds")) {
											List < String > cmds = config.getStringList("config.commands." + i + ".replace cmds");
											for (String command: cmds) {
												// Each replacement runs as the player, so it
												// succeeds only if the player may use it; %player%
												// becomes the player's name.
												Bukkit.dispatchCommand(player, command.replace("%player%", player.getName()));
											}
										}
										if (config.contains("config.commands." + i + ".message")) {
											for (int o = 0; o < mensajes.size(); o++) {
												// %amount% is replaced with the double's text form,
												// so an amount of 10 shows as "10.0".
												player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + mensajes.get(o).replace("%player%", player.getName()).replace("%amount%", "" + price)));
											}
										}
										// Without blocked set to true, the typed command still
										// runs after the extras above.
										if (config.contains("config.commands." + i + ".blocked") && config.getBoolean("config.commands." + i + ".blocked")) {
											event.setCancelled(true);
										}
										if (config.contains("config.commands." + i + ".sound")) {
											// The sound name is uppercased and resolved against
											// the Sound enum by name.
											player.playSound(player.getLocation(), Sound.valueOf(config.getString("config.commands." + i + ".sound").toUpperCase()), 1f, 1f);
										}
									} else {
										// Too little money always cancels the command, whatever
										// the blocked setting, and %amount% here gets a "$" sign,
										// for example "$50.0".
										event.setCancelled(true);
										player.sendMessage(prefix + ChatColor.translateAlternateColorCodes('&', config.getString("config.not enough money").replace("%amount%", "$" + price)));
										if (config.contains("config.not enough money sound")) {
											player.playSound(player.getLocation(), Sound.valueOf(config.getString("config.not enough money sound")), 1f, 1f);
										}
									}
								} else {
									// With no economy the command is neither charged nor
									// cancelled, and no rule message or replacement is applied;
									// only the console is warned.
									Bukkit.getConsoleSender().sendMessage(prefix + ChatColor.RED + player.getName() + "tried to run a command and the plugin tried to charge this player but there is no vault");
									Bukkit.getConsoleSender().sendMessage(prefix + ChatColor.RED + player.getName() + "no vault = no economy, if you do not want to use economy please set charge to false");
								}
							} else {
								// The free path runs replacements, then cancellation, then
								// messages; %amount% is not filled in here.
								if (config.contains("config.commands." + i + ".replace cmds")) {
									List < String > cmds = config.getStringList("config.commands." + i + ".replace cmds");
									for (String command: cmds) {
										Bukkit.dispatchCommand(player, command.replace("%player%", player.getName()));
									}
								}
								if (config.contains("config.commands." + i + ".blocked") && config.getBoolean("config.commands." + i + ".blocked")) {
									event.setCancelled(true);
								}
								if (config.contains("config.commands." + i + ".message")) {
									for (int o = 0; o < mensajes.size(); o++) {
										player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + mensajes.get(o).replace("%player%", player.getName())));
									}
								}
								if (config.contains("config.commands." + i + ".sound")) {
									player.playSound(player.getLocation(), Sound.valueOf(config.getString("config.commands." + i + ".sound").toUpperCase()), 1f, 1f);
								}
							}
						} else {
							// A player without the permission always has the command cancelled.
							event.setCancelled(true);
							if (config.contains("config.commands." + i + ".prefix")) {
								prefix = ChatColor.translateAlternateColorCodes('&', config.getString("config.commands." + i + ".prefix") + " ");
							} else {
								prefix = "";
							}
							if (config.contains("config.commands." + i + ".no permission message")) {
								// A rule-specific message can show the required node through
								// %permission%; otherwise the global "config.no permission" text
								// is sent.
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + config.getString("config.commands." + i + ".no permission message").replace("%permission%", config.getString("config.commands." + i + ".permission"))));
							} else {
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + config.getString("config.no permission")));
							}
						}
					} else {
						// No permission key: the same charge and free handling as above applies to
						// every player.
						if (config.contains("config.commands." + i + ".prefix")) {
							prefix = ChatColor.translateAlternateColorCodes('&', config.getString("config.commands." + i + ".prefix") + " ");
						} else {
							prefix = "";
						}
						if (config.contains("config.commands." + i + ".charge") && config.getBoolean("config.commands." + i + ".charge")) {
							if (plugin.setupEconomy() == true) {
								econ = plugin.getEconomy();
								double balance = econ.getBalance(player);
								double price = 0;
								if (config.contains("config.commands." + i + ".amount")) {
									price = config.getDouble("config.commands." + i + ".amount");
								} else {
									price = config.getDouble("config.default amount");
								}
								if (balance >= price) {
									econ.withdrawPlayer(player, price);
									if (config.contains("config.commands." + i + ".replace cmds")) {
										List < String > cmds = config.getStringList("config.commands." + i + ".replace cmds");
										for (String command: cmds) {
											Bukkit.dispatchCommand(player, command.replace("%player%", player.getName()));
										}
									}
									if (config.contains("config.commands." + i + ".message")) {
										for (int o = 0; o < mensajes.size(); o++) {
											player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + mensajes.get(o).replace("%player%", player.getName()).replace("%amount%", "" + price)));
										}
									}
									if (config.contains("config.commands." + i + ".blocked") && config.getBoolean("config.commands." + i + ".blocked")) {
										event.setCancelled(true);
									}
									if (config.contains("config.commands." + i + ".sound")) {
										player.playSound(player.getLocation(), Sound.valueOf(config.getString("config.commands." + i + ".sound").toUpperCase()), 1f, 1f);
									}
								} else {
									event.setCancelled(true);
									player.sendMessage(prefix + ChatColor.translateAlternateColorCodes('&', config.getString("config.not enough money").replace("%amount%", "$" + price)));
									if (config.contains("config.not enough money sound")) {
										player.playSound(player.getLocation(), Sound.valueOf(config.getString("config.not enough money sound")), 1f, 1f);
									}
								}
							} else {
								Bukkit.getConsoleSender().sendMessage(prefix + ChatColor.RED + player.getName() + "tried to run a command and the plugin tried to charge this player but there is no vault");
								Bukkit.getConsoleSender().sendMessage(prefix + ChatColor.RED + player.getName() + "no vault = no economy, if you do not want to use economy please set charge to false");
							}
						} else {
							if (config.contains("config.commands." + i + ".replace cmds")) {
								List < String > cmds = config.getStringList("config.commands." + i + ".replace cmds");
								for (String command: cmds) {
									Bukkit.dispatchCommand(player, command.replace("%player%", player.getName()));
								}
							}
							if (config.contains("config.commands." + i + ".blocked") && config.getBoolean("config.commands." + i + ".blocked")) {
								event.setCancelled(true);
							}
							if (config.contains("config.commands." + i + ".message")) {
								for (int o = 0; o < mensajes.size(); o++) {
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + mensajes.get(o).replace("%player%", player.getName())));
								}
							}
							if (config.contains("config.commands." + i + ".sound")) {
								player.playSound(player.getLocation(), Sound.valueOf(config.getString("config.commands." + i + ".sound").toUpperCase()), 1f, 1f);
							}
						}
					}
				}
				// Only the first matching rule takes effect, whatever the outcome of its branch.
				break;
			}
		}
	}
}
