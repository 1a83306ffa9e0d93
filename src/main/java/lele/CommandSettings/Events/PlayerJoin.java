/*
 * Listens for player joins and, for operators only, sends two chat lines announcing a newer plugin
 * version, built from the configured prefix, a coloured marker and the version string the plugin
 * reports.
 */
package lele.CommandSettings.Events;

import lele.CommandSettings.Main;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoin implements Listener {

    private Main plugin;

    public PlayerJoin(Main plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event){
        final Player player = event.getPlayer();
        final String exclamation = ChatColor.translateAlternateColorCodes('&', "&e&l(&4&l!&e&l)");
        // The prefix is read from config on every join, so a changed value shows after a reload;
        // config.prefix must be set for the message to build.
        final String prefix = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("config.prefix"));

        // Any mismatch with a reported version counts, including a running version newer than it; a
        // failed check reports none. Non-op players never get these messages.
        if(player.isOp() && plugin.getlatestVersion() != null && !plugin.getVersion().equals(plugin.getlatestVersion())) {
            player.sendMessage(prefix + " " + exclamation + ChatColor.translateAlternateColorCodes('&', " &4New version available &7(&e") + plugin.getlatestVersion() + ChatColor.GRAY + ")");
            player.sendMessage(prefix + " " + exclamation + ChatColor.translateAlternateColorCodes('&', " &fhttp://plugin-updates.example/download"));
        }
    }
}
