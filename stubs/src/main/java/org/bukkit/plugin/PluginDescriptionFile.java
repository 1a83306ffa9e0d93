/* Stand-in for Bukkit's PluginDescriptionFile, not the real API: what the stand-in server reads of plugin.yml. */
package org.bukkit.plugin;

import java.io.Reader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bspfsystems.yamlconfiguration.configuration.ConfigurationSection;
import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;

public class PluginDescriptionFile {

	private final YamlConfiguration yaml;

	public PluginDescriptionFile(Reader reader) {
		yaml = YamlConfiguration.loadConfiguration(reader);
	}

	public String getName() {
		return yaml.getString("name");
	}

	public String getVersion() {
		return yaml.getString("version");
	}

	public String getMain() {
		return yaml.getString("main");
	}

	/** Each command plugin.yml declares, with its aliases. */
	public Map<String, List<String>> getCommands() {
		Map<String, List<String>> commands = new HashMap<>();
		ConfigurationSection section = yaml.getConfigurationSection("commands");
		if (section != null) {
			for (String name : section.getKeys(false)) {
				commands.put(name, section.getStringList(name + ".aliases"));
			}
		}
		return commands;
	}
}
