/*
 * Stand-in for the Bukkit API's YamlConfiguration: a configuration read from and written to YAML
 * by SnakeYAML, with its header as "#" lines.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

	/**
	 * The header (the defaults' one when copyHeader is on and they have one), then the values,
	 * then, with copyDefaults on, the defaults the values lack.
	 */
	@Override
	public String saveToString() {
		String header = options().copyHeader() && defaults != null && defaults.options().header() != null
				? defaults.options().header() : options().header();
		StringBuilder text = new StringBuilder();
		if (header != null) {
			for (String line : header.split("\n")) {
				text.append("# ").append(line).append('\n');
			}
		}
		Map<String, Object> written = new LinkedHashMap<String, Object>(values);
		if (options().copyDefaults() && defaults != null) {
			for (Map.Entry<String, Object> entry : defaults.values.entrySet()) {
				if (!written.containsKey(entry.getKey())) {
					written.put(entry.getKey(), entry.getValue());
				}
			}
		}
		if (!written.isEmpty()) {
			DumperOptions dumper = new DumperOptions();
			dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
			text.append(new Yaml(dumper).dump(written));
		}
		return text.toString();
	}

	/** Reads the leading "#" lines as the header and the top-level keys as values. */
	@Override
	public void loadFromString(String contents) {
		StringBuilder header = new StringBuilder();
		for (String line : contents.split("\n")) {
			if (!line.startsWith("#")) {
				break;
			}
			header.append(header.length() == 0 ? "" : "\n").append(line.replaceFirst("^# ?", ""));
		}
		if (header.length() > 0) {
			options().header(header.toString());
		}
		Object yaml = new Yaml().load(contents);
		if (yaml instanceof Map) {
			// A nested map stays one value, where Bukkit builds a section.
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) yaml).entrySet()) {
				set(String.valueOf(entry.getKey()), entry.getValue());
			}
		}
	}

	/** A missing file gives an empty configuration; one that can't be read is logged. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if (file.exists()) {
			try {
				// YAML syntax errors propagate here; Bukkit logs them and returns the
				// configuration.
				config.loadFromString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			} catch (IOException ex) {
				Logger.getLogger("Minecraft").log(Level.SEVERE, "Cannot load " + file, ex);
			}
		}
		return config;
	}

	public static YamlConfiguration loadConfiguration(InputStream stream) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			config.loadFromString(new String(stream.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException ex) {
			Logger.getLogger("Minecraft").log(Level.SEVERE, "Cannot load configuration from stream", ex);
		}
		return config;
	}
}
