package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

// Stand-in for the Bukkit API (no registry serves it): the base of a plug-in's main class. As the
// real host's plug-in class loader does, load sets up the description, data folder and loader
// before the main class is built, so its field initializers can use the config and the logger.
public class JavaPlugin {
	private static PluginDescriptionFile loadingDescription;
	private static File loadingFolder;
	private static URLClassLoader loadingLoader;

	private final PluginDescriptionFile description = loadingDescription;
	private final File dataFolder = loadingFolder;
	private final URLClassLoader loader = loadingLoader;
	private final Logger logger = Logger.getAnonymousLogger();
	private FileConfiguration config;

	public JavaPlugin() {
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				Bukkit.getServer().print("[" + getName() + "] " + (record.getLevel() == Level.INFO ? "" : record.getLevel() + ": ")
						+ record.getMessage() + (record.getThrown() == null ? "" : ": " + record.getThrown()));
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
	}

	// Builds the main class named by the plugin.yml in a jar or a classes folder through that
	// file's own class loader; its data folder is the plug-in's name in pluginsFolder.
	public static JavaPlugin load(File file, File pluginsFolder) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, JavaPlugin.class.getClassLoader()) {
			// The plug-in's own classes come from its file even where the parent has them too, as
			// on a test's class path
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				synchronized (getClassLoadingLock(name)) {
					Class<?> loaded = findLoadedClass(name);
					if (loaded == null && !name.startsWith("org.bukkit.") && findResource(name.replace('.', '/') + ".class") != null) {
						loaded = findClass(name);
					}
					return loaded != null ? loaded : super.loadClass(name, resolve);
				}
			}
		};
		URL yml = loader.findResource("plugin.yml");
		if (yml == null) {
			throw new IOException("no plugin.yml in " + file);
		}
		try (InputStream stream = yml.openStream()) {
			loadingDescription = new PluginDescriptionFile(stream);
		}
		loadingFolder = new File(pluginsFolder, loadingDescription.getName());
		loadingLoader = loader;
		return (JavaPlugin) Class.forName(loadingDescription.getMain(), true, loader).getDeclaredConstructor().newInstance();
	}

	public String getName() {
		return description.getName();
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	public Logger getLogger() {
		return logger;
	}

	// Read once from the data folder's config.yml, with the plug-in's own config.yml as defaults
	public FileConfiguration getConfig() {
		if (config == null) {
			URL defaults = loader.findResource("config.yml");
			try (InputStream stream = defaults == null ? null : defaults.openStream()) {
				config = new FileConfiguration(new File(dataFolder, "config.yml"), stream);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return config;
	}

	public void saveConfig() {
		try {
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch (IOException e) {
			logger.log(Level.SEVERE, "Could not save config.yml", e);
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}
}
