/* Stand-in for the Bukkit API's PluginDescriptionFile: a plug-in's plugin.yml. */
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	private final String name;
	private final String version;
	private final String main;
	private final Map<String, Map<String, Object>> commands;

	@SuppressWarnings("unchecked")
	public PluginDescriptionFile(InputStream stream) {
		Map<String, Object> yaml = new Yaml().load(stream);
		// A missing name, version or main becomes the text "null" here, where Bukkit's loader
		// throws InvalidDescriptionException instead.
		name = String.valueOf(yaml.get("name"));
		version = String.valueOf(yaml.get("version"));
		main = String.valueOf(yaml.get("main"));
		commands = yaml.get("commands") == null ? new LinkedHashMap<String, Map<String, Object>>()
				: (Map<String, Map<String, Object>>) yaml.get("commands");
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

	/** Each command's name and its entry (usage, aliases). */
	public Map<String, Map<String, Object>> getCommands() {
		return commands;
	}

	public String getFullName() {
		return name + " v" + version;
	}
}
