/*
 * Stand-in for Bukkit's JavaPlugin, not the real API. Its fields are set before a subclass's field
 * initializers run, so those may read the description; the data folder is plugins/NAME under the
 * stand-in server's folder.
 */
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {

	private final Server server = Bukkit.getServer();
	private final PluginDescriptionFile description = server.description;
	private final File dataFolder = new File(server.pluginsFolder, description.getName());
	private final File configFile = new File(dataFolder, "config.yml");
	private FileConfiguration config;

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public Server getServer() {
		return server;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public PluginCommand getCommand(String name) {
		return server.getPluginCommand(name);
	}

	/** Loads config.yml from the data folder on first use; without the file the config is empty. */
	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		FileConfiguration fresh = new FileConfiguration();
		if (configFile.exists()) {
			fresh.load(configFile);
		}
		config = fresh;
	}

	public void saveConfig() {
		getConfig().save(configFile);
	}

	public void onEnable() {
	}

	public void onDisable() {
	}
}
