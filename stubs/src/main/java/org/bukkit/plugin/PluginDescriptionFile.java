/*
 * Reads plugin.yml keys; a missing key becomes "null", where Bukkit rejects the file.
 */
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

// Stand-in for the Bukkit API (no registry serves it): a plug-in's plugin.yml.
public class PluginDescriptionFile {
	private final String name;
	private final String main;
	private final String version;

	public PluginDescriptionFile(InputStream stream) {
		Map<String, Object> yaml = new Yaml().load(stream);
		name = String.valueOf(yaml.get("name"));
		main = String.valueOf(yaml.get("main"));
		version = String.valueOf(yaml.get("version"));
	}

	public String getName() {
		return name;
	}

	public String getMain() {
		return main;
	}

	public String getVersion() {
		return version;
	}
}
