package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Bukkit's PluginDescriptionFile: a plugin's plugin.yml, with its commands and their
 * aliases.
 */
public class PluginDescriptionFile {

	private final String name;
	private final String version;
	private final String main;
	private final Map<String, List<String>> commands = new LinkedHashMap<>();

	@SuppressWarnings("unchecked")
	public PluginDescriptionFile(InputStream in) {
		Map<String, Object> yaml = new Yaml().load(in);
		// Missing name, version or main go unchecked here (null, or "null" for version), unlike
		// Bukkit, which rejects such a file.
		name = (String) yaml.get("name");
		version = String.valueOf(yaml.get("version"));
		main = (String) yaml.get("main");
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) yaml.getOrDefault("commands", Map.of());
		declared.forEach((command, properties) -> {
			Object aliases = properties == null ? null : properties.get("aliases");
			commands.put(command, aliases instanceof List ? (List<String>) aliases
					: aliases == null ? List.of() : List.of(aliases.toString()));
		});
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public String getMain() {
		return main;
	}

	/**
	 * Each command's name with its aliases.
	 */
	public Map<String, List<String>> getCommands() {
		return commands;
	}

}
