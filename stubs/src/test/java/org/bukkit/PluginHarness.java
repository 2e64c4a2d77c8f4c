package org.bukkit;

import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.inventory.Inventory;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

// Base of the plug-in modules' tests: runs the module's built plug-in in the stand-in server, as
// it is loaded from plugins/, and reads what the players see.
public abstract class PluginHarness {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	protected Server server;

	// Starts a server in a new folder whose plugins/SC/config.yml holds config (none if null)
	protected File start(String config) throws Exception {
		File root = folder.newFolder();
		if (config != null) {
			new File(root, "plugins/SC").mkdirs();
			Files.write(new File(root, "plugins/SC/config.yml").toPath(), config.getBytes(StandardCharsets.UTF_8));
		}
		server = new Server(root, new PrintStream(output, true, "UTF-8"));
		assertNotNull(server.loadPlugin(new File("target/classes")));
		return root;
	}

	protected String output() {
		return new String(output.toByteArray(), StandardCharsets.UTF_8);
	}

	protected String savedConfig(File root) throws Exception {
		return new String(Files.readAllBytes(new File(root, "plugins/SC/config.yml").toPath()), StandardCharsets.UTF_8);
	}

	protected Inventory window(String name) {
		return server.getPlayer(name).getOpenInventory();
	}

	// The slot of the green wool in the player's open window
	protected int green(String name) {
		Inventory window = window(name);
		for (int slot = 0; slot < window.getSize(); slot++) {
			if (window.getItem(slot).getDurability() == 5) {
				return slot;
			}
		}
		throw new AssertionError("no green wool");
	}

	protected int red(String name) {
		return green(name) == 0 ? 1 : 0;
	}
}
