package org.bukkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Map;

import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

// Base of the plug-in modules' tests: runs the module's built plug-in in the stand-in server, as
// it is loaded from plugins/, and reads what the players see.
public abstract class PluginHarness {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	protected Server server;
	private JavaPlugin plugin;

	// Starts a server in a new folder whose plugins/SC/config.yml holds config (none if null)
	protected File start(String config) throws Exception {
		File root = folder.newFolder();
		if (config != null) {
			new File(root, "plugins/SC").mkdirs();
			Files.write(new File(root, "plugins/SC/config.yml").toPath(), config.getBytes(StandardCharsets.UTF_8));
		}
		server = new Server(root, new PrintStream(output, true, "UTF-8"));
		plugin = server.loadPlugin(new File("target/classes"));
		assertNotNull(plugin);
		return root;
	}

	protected String output() {
		return new String(output.toByteArray(), StandardCharsets.UTF_8);
	}

	protected String savedConfig(File root) throws Exception {
		return new String(Files.readAllBytes(new File(root, "plugins/SC/config.yml").toPath()), StandardCharsets.UTF_8);
	}

	// Moves each pass the plug-in keeps for the daily mode one day back
	@SuppressWarnings("unchecked")
	protected void passedYesterday() throws Exception {
		Field passedToday = plugin.getClass().getDeclaredField("passedToday");
		passedToday.setAccessible(true);
		((Map<Object, LocalDate>) passedToday.get(plugin)).replaceAll((player, day) -> day.minusDays(1));
	}

	// The player leaves and joins again from the same address, and the captcha's 10 ticks pass
	protected void rejoin(String name) throws Exception {
		server.quit(name);
		server.join(name, "127.0.0.1");
		server.tick(10);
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

	// The player joins, and a click on the green wool passes: the window closes, the wool stays
	protected void assertGreenClickPasses(String name) throws Exception {
		server.join(name, "127.0.0.1");
		server.tick(10);
		Inventory window = window(name);
		int green = green(name);
		server.click(name, green);
		assertNotNull("the click is cancelled", window.getItem(green));
		assertNull(window(name));
		assertTrue(output().contains("[" + name + " hears] NOTE_PLING"));
		assertTrue(output().contains("[to " + name + "] Thanks for your help!"));
	}

	// Bob's red clicks, one a join, kick with these reasons, the next one tempbans; only online
	// players with ServerCaptcha.notify are told
	protected void assertWrongClicksKickThenTempban(String... kicks) throws Exception {
		server.getPlayer("Staff").addPermission("ServerCaptcha.notify");
		server.join("Staff", "127.0.0.2");
		server.join("Guest", "127.0.0.3");
		for (String kick : kicks) {
			server.join("Bob", "127.0.0.1");
			server.tick(10);
			server.click("Bob", red("Bob"));
			assertTrue(kick, output().contains("Bob was kicked: " + kick + "\n"));
		}
		server.join("Bob", "127.0.0.1");
		server.tick(10);
		server.click("Bob", red("Bob"));
		assertTrue(output().contains("CONSOLE issued server command: /tempban Bob 5m"));
		assertEquals(4, output().split("\\[to Staff\\] \\[ServerCaptcha\\]Bob Has been kicked for wrong captcha!").length - 1);
		assertTrue(output().contains("[to Staff] [ServerCaptcha]Bob Has been temp-banned for wrong captcha!"));
		assertFalse(output().contains("[to Guest]"));
	}
}
