/*
 * Stand-in for the Bukkit API's FileConfiguration: flat keys with values, defaults that fill what
 * the file lacks, and saving to a file.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class FileConfiguration {
	protected final Map<String, Object> values = new LinkedHashMap<String, Object>();
	protected FileConfiguration defaults;
	private final FileConfigurationOptions options = new FileConfigurationOptions();

	public FileConfigurationOptions options() {
		return options;
	}

	public void addDefault(String path, Object value) {
		if (defaults == null) {
			defaults = new YamlConfiguration();
		}
		defaults.set(path, value);
	}

	public void setDefaults(FileConfiguration defaults) {
		this.defaults = defaults;
	}

	/** Set in the file or in the defaults. */
	public boolean contains(String path) {
		return get(path) != null;
	}

	public Object get(String path) {
		Object value = values.get(path);
		return value != null || defaults == null ? value : defaults.get(path);
	}

	/** A null value removes the key. */
	public void set(String path, Object value) {
		if (value == null) {
			values.remove(path);
		} else {
			values.put(path, value);
		}
	}

	public String getString(String path) {
		return getString(path, defaults == null ? null : defaults.getString(path));
	}

	public String getString(String path, String def) {
		Object value = values.get(path);
		return value == null ? def : value.toString();
	}

	public boolean getBoolean(String path) {
		return getBoolean(path, defaults != null && defaults.getBoolean(path));
	}

	public boolean getBoolean(String path, boolean def) {
		Object value = values.get(path);
		return value instanceof Boolean ? (Boolean) value : def;
	}

	public int getInt(String path) {
		return getInt(path, defaults == null ? 0 : defaults.getInt(path));
	}

	public int getInt(String path, int def) {
		Object value = values.get(path);
		return value instanceof Number ? ((Number) value).intValue() : def;
	}

	public List<Integer> getIntegerList(String path) {
		List<Integer> list = new ArrayList<Integer>();
		// List items that are not numbers are skipped here, unlike Bukkit, which also turns
		// strings and characters into integers.
		if (get(path) instanceof List) {
			for (Object item : (List<?>) get(path)) {
				if (item instanceof Number) {
					list.add(((Number) item).intValue());
				}
			}
		}
		return list;
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<String>();
		if (get(path) instanceof List) {
			for (Object item : (List<?>) get(path)) {
				list.add(String.valueOf(item));
			}
		}
		return list;
	}

	/** Writes the file, creating its folder. */
	public void save(File file) throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
	}

	public abstract String saveToString();

	public abstract void loadFromString(String contents);
}
