/*
 * Reads and writes nested maps by dotted paths; unlike Bukkit, set with null keeps the key instead
 * of removing it.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

/**
 * Stand-in for Bukkit's FileConfiguration: values read and written by dotted paths, e.g.
 * "Numbers.id.Number".
 */
public abstract class FileConfiguration extends ConfigurationSection {

	protected FileConfiguration(Map<String, Object> map) {
		super(map);
	}

	public abstract void save(File file) throws IOException;

	public boolean contains(String path) {
		return get(path) != null;
	}

	public int getInt(String path) {
		return get(path) instanceof Number number ? number.intValue() : 0;
	}

	public boolean getBoolean(String path) {
		return get(path) instanceof Boolean value && value;
	}

	@SuppressWarnings("unchecked")
	public ConfigurationSection getConfigurationSection(String path) {
		return get(path) instanceof Map section ? new ConfigurationSection(section) : null;
	}

	/**
	 * Sets the value, making the sections on its path that are missing.
	 */
	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = map;
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(section.get(keys[i]) instanceof Map)) {
				section.put(keys[i], new LinkedHashMap<String, Object>());
			}
			section = (Map<String, Object>) section.get(keys[i]);
		}
		section.put(keys[keys.length - 1], value);
	}

	private Object get(String path) {
		Object value = map;
		for (String key : path.split("\\.")) {
			if (!(value instanceof Map)) {
				return null;
			}
			value = ((Map<?, ?>) value).get(key);
		}
		return value;
	}

}
