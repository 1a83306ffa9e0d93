/*
 * Stand-in for Bukkit's FileConfiguration, not the real API: the dotted paths and the YAML load and
 * save are handed on to org.bspfsystems:yamlconfiguration.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

import org.bspfsystems.yamlconfiguration.configuration.InvalidConfigurationException;
import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;

public class FileConfiguration {

	private final YamlConfiguration yaml = new YamlConfiguration();

	public boolean contains(String path) {
		return yaml.contains(path);
	}

	public String getString(String path) {
		return yaml.getString(path);
	}

	public List<String> getStringList(String path) {
		return yaml.getStringList(path);
	}

	public boolean getBoolean(String path) {
		return yaml.getBoolean(path);
	}

	public double getDouble(String path) {
		return yaml.getDouble(path);
	}

	public void set(String path, Object value) {
		yaml.set(path, value);
	}

	public void createSection(String path) {
		yaml.createSection(path);
	}

	public void load(File file) {
		try {
			yaml.load(file);
		} catch (IOException | InvalidConfigurationException e) {
			// Unlike Bukkit, whose load throws these checked exceptions, this stub wraps them in
			// IllegalStateException.
			throw new IllegalStateException("Cannot load " + file, e);
		}
	}

	public void save(File file) {
		file.getParentFile().mkdirs();
		try {
			yaml.save(file);
		} catch (IOException e) {
			// Bukkit's save throws the IOException itself.
			throw new UncheckedIOException(e);
		}
	}
}
