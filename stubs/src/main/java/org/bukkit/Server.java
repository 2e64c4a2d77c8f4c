/*
 * In main, a daemon thread queues the typed lines and the main loop runs them between ticks,
 * sleeping 50 ms after each tick; the end of input queues stop.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Collectors;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

// Stand-in for the Bukkit server (no registry serves one). It loads the plug-ins in plugins/,
// ticks 20 times a second, and prints what players would see; typed console lines play the
// players' part. Nothing is connected to: a player's address is only what was typed.
public class Server {
	private static final String USAGE = "usage: join <name> [address] | chat <name> <text> | click <name> <slot>"
			+ " | close <name> | quit <name> | perm <name> <node> | stop";

	private final File folder;
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final CommandSender console = () -> "CONSOLE";

	public Server(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
		Bukkit.server = this;
	}

	public static void main(String[] args) throws InterruptedException {
		Server server = new Server(new File("."), System.out);
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		if (jars != null) {
			Arrays.sort(jars);
			for (File jar : jars) {
				server.loadPlugin(jar);
			}
		}
		BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
				for (String line; (line = in.readLine()) != null;) {
					lines.add(line);
				}
			} catch (IOException e) {
				server.print("Console: " + e);
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		while (true) {
			for (String line; (line = lines.poll()) != null;) {
				if (!server.command(line)) {
					server.stop();
					return;
				}
			}
			server.tick(1);
			Thread.sleep(50);
		}
	}

	// Loads a plug-in jar or classes folder and enables it
	public JavaPlugin loadPlugin(File file) {
		try {
			JavaPlugin plugin = JavaPlugin.load(file, new File(folder, "plugins"));
			plugins.add(plugin);
			plugin.onEnable();
			return plugin;
		} catch (Exception | LinkageError e) {
			print("Could not load " + file + ": " + (e instanceof InvocationTargetException ? e.getCause() : e));
			return null;
		}
	}

	public void stop() {
		for (JavaPlugin plugin : plugins) {
			try {
				plugin.onDisable();
			} catch (RuntimeException e) {
				print("Could not disable " + plugin.getName() + ": " + e);
			}
		}
		plugins.clear();
	}

	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			// Ticks advance only when called, unlike a real server, which ticks on its own clock.
			scheduler.tick();
		}
	}

	// Runs one console line; false for stop
	public boolean command(String line) {
		String[] word = line.trim().split(" +", 3);
		try {
			if (word[0].equals("stop") && word.length == 1) {
				return false;
			} else if (word[0].equals("join") && word.length >= 2) {
				join(word[1], word.length == 3 ? word[2] : "127.0.0.1");
			} else if (word[0].equals("chat") && word.length == 3) {
				chat(word[1], word[2]);
			} else if (word[0].equals("click") && word.length == 3) {
				click(word[1], Integer.parseInt(word[2]));
			} else if (word[0].equals("close") && word.length == 2) {
				close(word[1]);
			} else if (word[0].equals("quit") && word.length == 2) {
				quit(word[1]);
			} else if (word[0].equals("perm") && word.length == 3) {
				getPlayer(word[1]).addPermission(word[2]);
			} else {
				print(USAGE);
			}
		} catch (NumberFormatException | UnknownHostException e) {
			print(USAGE);
		}
		return true;
	}

	public void join(String name, String address) throws UnknownHostException {
		Player player = getPlayer(name);
		if (player.isOnline()) {
			print(name + " is already online");
			return;
		}
		if (player.hasPlayedBefore()) {
			player = new Player(player);
			players.put(name, player);
		}
		player.join(new InetSocketAddress(InetAddress.getByName(address), 0));
	}

	public void chat(String name, String text) {
		Player player = online(name);
		if (player == null) {
			return;
		}
		PlayerChatEvent event = new PlayerChatEvent(player);
		pluginManager.callEvent(event);
		if (!event.isCancelled()) {
			print("<" + name + "> " + text);
		}
	}

	// A slot outside the window has no item; a click that no handler cancelled takes the item out
	public void click(String name, int slot) {
		Player player = online(name);
		if (player == null) {
			return;
		}
		Inventory inventory = player.getOpenInventory();
		if (inventory == null) {
			print(name + " has no window open");
			return;
		}
		ItemStack item = slot >= 0 && slot < inventory.getSize() ? inventory.getItem(slot) : null;
		InventoryClickEvent event = new InventoryClickEvent(player, inventory, item);
		pluginManager.callEvent(event);
		if (!event.isCancelled() && item != null) {
			inventory.setItem(slot, null);
		}
	}

	public void close(String name) {
		Player player = online(name);
		if (player != null) {
			player.closeInventory();
		}
	}

	public void quit(String name) {
		Player player = online(name);
		if (player != null) {
			player.quit();
		}
	}

	private Player online(String name) {
		Player player = players.get(name);
		if (player == null || !player.isOnline()) {
			print(name + " is not online");
			return null;
		}
		return player;
	}

	// The latest session of that name, online or not
	public Player getPlayer(String name) {
		// An unknown name is created and an offline player is returned, unlike Bukkit, whose
		// getPlayer gives null for a player who is not online.
		return players.computeIfAbsent(name, Player::new);
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values().stream().filter(Player::isOnline).collect(Collectors.toList());
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	// No plug-in here provides a command, so each one is unknown
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		// Every command is reported unknown and gets false, unlike a real server, which runs
		// commands that are registered.
		print(sender.getName() + " issued server command: /" + commandLine);
		print("Unknown command: " + commandLine.split(" ")[0]);
		return false;
	}

	// Prints a line without its colour codes
	public void print(String line) {
		out.println(line.replaceAll("\u00a7.", ""));
	}
}
