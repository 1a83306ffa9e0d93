/*
 * Handles the plugin's main command: the first argument selects help, version, reload, commands or
 * add, and anything else gets the configured unknown-command text. Players need a separate
 * permission for every subcommand except help, while any other sender skips those checks. Command
 * entries live in the plugin config under config.commands as numbered sections 0, 1, 2 and so on,
 * each holding cmd and mode strings. The add subcommand appends an entry and saves the file, and
 * the commands subcommand lists the entries. Every path returns true, so Bukkit never prints the
 * command's usage text.
 */
package lele.CommandSettings.commands;

import lele.CommandSettings.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class MainCommand implements CommandExecutor {

    /**
     * Owning plugin, used for its config, its version and the reload and save calls.
     */
    private Main plugin;

    public MainCommand(Main plugin){
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        FileConfiguration config = plugin.getConfig();

        // Both texts are read from config on each call, so a changed value shows after a reload,
        // and config.prefix and config.no permission must be set. The prefix gets a trailing space
        // here, unlike in the join listener.
        final String prefix = ChatColor.translateAlternateColorCodes('&', config.getString("config.prefix")) + " ";
        final String noperms = ChatColor.translateAlternateColorCodes('&', config.getString("config.no permission"));

        // Only the command with this name is answered; any other command name routed to this
        // executor falls through to return true with no output.
        if(cmd.getName().equalsIgnoreCase("CommandSettings")) {
            // Running the command with no arguments behaves like help, and help needs no
            // permission.
            if(args.length == 0 || args[0].equalsIgnoreCase("help")) {
                if(sender instanceof Player) {
                    final Player player = (Player) sender;

                    player.sendMessage(prefix + ChatColor.GOLD + "List of commands:");
                    player.sendMessage(prefix + ChatColor.WHITE + "/css help");
                    player.sendMessage(prefix + ChatColor.WHITE + "/css version");
                    player.sendMessage(prefix + ChatColor.WHITE + "/css reload");
                    player.sendMessage(prefix + ChatColor.WHITE + "/css commands");
                    player.sendMessage(prefix + ChatColor.WHITE + "/css add");
                } else {
                    Bukkit.getConsoleSender().sendMessage(prefix + ChatColor.GOLD + "List of commands:");
                    Bukkit.getConsoleSender().sendMessage(prefix + ChatColor.WHITE + "/css help");
                    Bukkit.getConsoleSender().sendMessage(prefix + ChatColor.WHITE + "/css version");
                    Bukkit.getConsoleSender().sendMessage(prefix + ChatColor.WHITE + "/css reload");
                    Bukkit.getConsoleSender().sendMessage(prefix + ChatColor.WHITE + "/css commands");
                    Bukkit.getConsoleSender().sendMessage(prefix + ChatColor.WHITE + "/css add");
                }
                return true;
            }
            // This is always true at this point, because the empty-argument case returned above.
            if(args.length > 0) {
                if(args[0].equalsIgnoreCase("version")) {
                    if(sender instanceof Player) {
                        final Player player = (Player) sender;
                        if(player.hasPermission("cmdsettings.version")) {
                            player.sendMessage(prefix + ChatColor.WHITE + "Plugin version: " + ChatColor.YELLOW + plugin.version);
                        } else {
                            player.sendMessage(prefix + noperms);
                        }
                    } else {
                        Bukkit.getConsoleSender().sendMessage(prefix + ChatColor.WHITE + "Plugin version: " + ChatColor.YELLOW + plugin.version);
                    }
                } else if(args[0].equalsIgnoreCase("reload")) {
                    if(sender instanceof Player) {
                        final Player player = (Player) sender;
                        if(player.hasPermission("cmdsettings.reload")) {
                            // Rereads the config file from disk. Entries created through add are
                            // already saved, so they survive the reload.
                            plugin.reloadConfig();
                            player.sendMessage(prefix + ChatColor.GREEN + "Plugin reloaded!");
                        } else {
                            player.sendMessage(prefix + noperms);
                        }
                    } else {
                        plugin.reloadConfig();
                        Bukkit.getConsoleSender().sendMessage(prefix + ChatColor.GREEN + "Plugin reloaded");
                    }
                } else if(args[0].equalsIgnoreCase("commands")) {
                    if(sender instanceof Player){
                        final Player player = (Player) sender;
                        if(player.hasPermission("cmdsettings.commands")) {
                            player.sendMessage(prefix + ChatColor.GOLD + "List of commands:");
                            // Walks ids from 0 upward and stops at the first missing one, so with
                            // entries 0, 1 and 3 only the first two are listed.
                            int i = 0;
                            while(config.contains("config.commands." + i)) {
                                // Shows the stored cmd text with a leading slash, wrapped in
                                // quotes; the mode is not shown.
                                player.sendMessage(prefix + ChatColor.WHITE + '"' + "/" + config.getString("config.commands." + i + ".cmd") + '"');
                                i++;
                            }
                        } else {
                            player.sendMessage(prefix + noperms);
                        }
                    } else {
                        Bukkit.getConsoleSender().sendMessage(prefix + ChatColor.GOLD + "List of commands:");
                        int i = 0;
                        while(config.contains("config.commands." + i)) {
                            Bukkit.getConsoleSender().sendMessage(prefix + ChatColor.WHITE + '"' + "/" + config.getString("config.commands." + i + ".cmd") + '"');
                            i++;
                        }
                    }
                } else if(args[0].equalsIgnoreCase("add")) {
                    if(sender instanceof Player){
                            final Player player = (Player) sender;
                            if(player.hasPermission("cmdsettings.add")) {
                                // args[1] is the command and args[2] the mode, each a single
                                // token, and further arguments are ignored. For /css add spawn
                                // deny, cmd is spawn and mode is deny.
                                if(args.length >= 3){
                                    // first unused command id
                                    int i = 0;
                                    // Finds the lowest unused id rather than the entry count: with
                                    // entries 0, 1 and 3 the new one gets 2, which fills the gap
                                    // where the commands listing stops.
                                    while(config.contains("config.commands." + i)){
                                        i++;
                                    }

                                    // Creates the numbered section, fills both keys, then saves to
                                    // disk at once so the entry persists across reloads and
                                    // restarts.
                                    config.createSection("config.commands." + i);
                                    config.set("config.commands." + i + ".cmd", args[1]);
                                    config.set("config.commands." + i + ".mode", args[2]);
                                    plugin.saveConfig();

                                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&aAdded command:"));
                                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&eID: " + i));
                                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&eCMD: " + args[1]));
                                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&eMODE: " + args[2]));
                                    return true;
                                } else {
                                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&cNot enough arguments. Use:"));
                                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&a/css add (cmd) (mode)"));
                                }
                            } else {
                                // Unlike the other branches, this branch colour-translates the
                                // no-permission text together with the already translated prefix.
                                player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + config.getString("config.no permission")));
                            }
                    } else {
                        // The console path mirrors the player branch without a permission check;
                        // the id search and the save work the same way.
                        if(args.length >= 3){
                            // first unused command id
                            int i = 0;
                            while(config.contains("config.commands." + i)){
                                i++;
                            }

                            config.createSection("config.commands." + i);
                            config.set("config.commands." + i + ".cmd", args[1]);
                            config.set("config.commands." + i + ".mode", args[2]);
                            plugin.saveConfig();

                            Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&aAdded command:"));
                            Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&eID: " + i));
                            Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&eCMD: " + args[1]));
                            Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&eMODE: " + args[2]));
                            return true;
                        } else {
                            Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&cNot enough arguments. Use:"));
                            Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + "&a/css add (cmd) (mode)"));
                        }
                    }
                } else {
                    // Any unrecognised first argument, matched case-insensitively like the others,
                    // gets the configured config.unknown command text.
                    if (sender instanceof Player) {
                        final Player player = (Player) sender;
                        player.sendMessage(prefix + ChatColor.translateAlternateColorCodes('&', config.getString("config.unknown command")));
                    } else {
                        Bukkit.getConsoleSender().sendMessage(prefix + ChatColor.translateAlternateColorCodes('&', config.getString("config.unknown command")));
                    }
                }
            }
        }

        // Returning true for every outcome, including missing arguments, stops Bukkit from sending
        // the usage line from the plugin description.
        return true;
    }
}
