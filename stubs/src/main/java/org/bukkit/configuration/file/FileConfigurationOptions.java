/* Stand-in for the Bukkit API's FileConfigurationOptions: header and copy settings of a file. */
package org.bukkit.configuration.file;

public class FileConfigurationOptions {
	private String header;
	private boolean copyDefaults;
	private boolean copyHeader = true;

	public String header() {
		return header;
	}

	public FileConfigurationOptions header(String value) {
		header = value;
		return this;
	}

	public boolean copyDefaults() {
		return copyDefaults;
	}

	public FileConfigurationOptions copyDefaults(boolean value) {
		copyDefaults = value;
		return this;
	}

	public boolean copyHeader() {
		return copyHeader;
	}

	public FileConfigurationOptions copyHeader(boolean value) {
		copyHeader = value;
		return this;
	}
}
