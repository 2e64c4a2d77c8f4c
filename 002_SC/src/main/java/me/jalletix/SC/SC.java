/*
 * Runs a click captcha for players joining a Bukkit server: depending on the Captcha config value
 * (always, firstjoin or daily) it opens, shortly after join, a 9-slot window holding one green
 * "human" wool among eight red "bot" wools. One of sc1 to sc9 is picked at random; each records
 * the player in pendingCaptcha, which makes closing the window reopen a fresh captcha and makes
 * chatting replace it. Clicking green ends the captcha and records the pass for the firstjoin and
 * daily modes. Clicking red kicks with a strike count kept by UUID in wrongOne to wrongFour, and a
 * wrong click beyond the fourth strike dispatches a tempban command.
 */
package me.jalletix.SC;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class SC extends JavaPlugin implements Listener {
	/**
	 * Static handle to the plugin; nothing in this class assigns it.
	 */
	public static SC plugin;
	private static final String Prefix = ChatColor.GOLD + "==== " + ChatColor.AQUA
			+ "Ultimate KitPvP" + ChatColor.GOLD + " ====" + ChatColor.WHITE;
	/**
	 * justleft is only read, at join, where membership dispatches a tempban.
	 */
	ArrayList<Player> justleft = new ArrayList<Player>();
	ArrayList<Player> justjoined = new ArrayList<Player>();
	ArrayList<Player> kickleft = new ArrayList<Player>();
	/**
	 * Strike lists, keyed by UUID so a count outlives the kick and applies again when the player
	 * returns; they are plain in-memory lists, so nothing here keeps them across a restart. A
	 * player is meant to sit in at most one of them, moved along by OnInventoryClick.
	 */
	ArrayList<UUID> wrongOne = new ArrayList<UUID>();
	ArrayList<UUID> wrongTwo = new ArrayList<UUID>();
	ArrayList<UUID> wrongThree = new ArrayList<UUID>();
	ArrayList<UUID> wrongFour = new ArrayList<UUID>();
	/**
	 * Players whose captcha window is open and unanswered; the click, close and chat handlers all
	 * branch on membership here.
	 */
	ArrayList<Player> pendingCaptcha = new ArrayList<Player>();
	ArrayList<Player> queuedPlayers = new ArrayList<Player>();
	/**
	 * Date of each player's last correct answer; only the daily mode reads it.
	 */
	HashMap<UUID, LocalDate> passedToday = new HashMap<UUID, LocalDate>();
	/**
	 * UUIDs of players who joined for the first time under the firstjoin mode and have not yet
	 * clicked green; onPlayerJoin shows them a captcha on every later join until they do.
	 */
	ArrayList<UUID> firstJoinPlayers = new ArrayList<UUID>();
	ArrayList<Player> completedCaptcha = new ArrayList<Player>();

	/**
	 * This builds a 9-slot captcha with the green-named "human" wool (data 5) in slot 0 and the
	 * red-named "bot" wool (data 14) in the other eight. sc2 to sc9 differ only in putting the
	 * green wool at slot 1 to 8. The player is added to pendingCaptcha, which makes closing the
	 * window reopen a captcha; they are off it while it opens, so a window it replaces is not
	 * reopened.
	 */
	public void sc1(Player player) {
		// The title doubles as the marker OnInventoryClick uses to recognise a captcha window, so
		// both strings must stay identical.
		Inventory inv = Bukkit.createInventory(null, 9, ChatColor.RED + "[ServerCaptcha]");
		// Data value 5 gives the green wool and 14 the red; only the display names, not the
		// colours, decide how a click is judged.
		ItemStack villager = new ItemStack(Material.WOOL, 1, (short) 5);
		ItemMeta villagerMeta = villager.getItemMeta();
		ItemStack bot = new ItemStack(Material.WOOL, 1, (short) 14);
		ItemMeta botMeta = bot.getItemMeta();
		botMeta.setDisplayName(ChatColor.RED + "I'm a bot! Fake clicking can get you banned!");
		villagerMeta.setDisplayName(ChatColor.GREEN + "I'm an human!");
		villager.setItemMeta(villagerMeta);
		bot.setItemMeta(botMeta);
		inv.setItem(0, villager);
		inv.setItem(1, bot);
		inv.setItem(2, bot);
		inv.setItem(3, bot);
		inv.setItem(4, bot);
		inv.setItem(5, bot);
		inv.setItem(6, bot);
		inv.setItem(7, bot);
		inv.setItem(8, bot);
		pendingCaptcha.remove(player);
		player.openInventory(inv);
		pendingCaptcha.add(player);
	}

	/**
	 * Same layout as sc1 but with the green wool in slot 1.
	 */
	public void sc2(Player player) {
		Inventory inv = Bukkit.createInventory(null, 9, ChatColor.RED + "[ServerCaptcha]");
		ItemStack villager = new ItemStack(Material.WOOL, 1, (short) 5);
		ItemMeta villagerMeta = villager.getItemMeta();
		ItemStack bot = new ItemStack(Material.WOOL, 1, (short) 14);
		ItemMeta botMeta = bot.getItemMeta();
		botMeta.setDisplayName(ChatColor.RED + "I'm a bot! Fake clicking can get you banned!");
		villagerMeta.setDisplayName(ChatColor.GREEN + "I'm an human!");
		villager.setItemMeta(villagerMeta);
		bot.setItemMeta(botMeta);
		inv.setItem(1, villager);
		inv.setItem(0, bot);
		inv.setItem(2, bot);
		inv.setItem(3, bot);
		inv.setItem(4, bot);
		inv.setItem(5, bot);
		inv.setItem(6, bot);
		inv.setItem(7, bot);
		inv.setItem(8, bot);
		pendingCaptcha.remove(player);
		player.openInventory(inv);
		pendingCaptcha.add(player);
	}

	public void sc3(Player player) {
		Inventory inv = Bukkit.createInventory(null, 9, ChatColor.RED + "[ServerCaptcha]");
		ItemStack villager = new ItemStack(Material.WOOL, 1, (short) 5);
		ItemMeta villagerMeta = villager.getItemMeta();
		ItemStack bot = new ItemStack(Material.WOOL, 1, (short) 14);
		ItemMeta botMeta = bot.getItemMeta();
		botMeta.setDisplayName(ChatColor.RED + "I'm a bot! Fake clicking can get you banned!");
		villagerMeta.setDisplayName(ChatColor.GREEN + "I'm an human!");
		villager.setItemMeta(villagerMeta);
		bot.setItemMeta(botMeta);
		inv.setItem(2, villager);
		inv.setItem(1, bot);
		inv.setItem(0, bot);
		inv.setItem(3, bot);
		inv.setItem(4, bot);
		inv.setItem(5, bot);
		inv.setItem(6, bot);
		inv.setItem(7, bot);
		inv.setItem(8, bot);
		pendingCaptcha.remove(player);
		player.openInventory(inv);
		pendingCaptcha.add(player);
	}

	public void sc4(Player player) {
		Inventory inv = Bukkit.createInventory(null, 9, ChatColor.RED + "[ServerCaptcha]");
		ItemStack villager = new ItemStack(Material.WOOL, 1, (short) 5);
		ItemMeta villagerMeta = villager.getItemMeta();
		ItemStack bot = new ItemStack(Material.WOOL, 1, (short) 14);
		ItemMeta botMeta = bot.getItemMeta();
		botMeta.setDisplayName(ChatColor.RED + "I'm a bot! Fake clicking can get you banned!");
		villagerMeta.setDisplayName(ChatColor.GREEN + "I'm an human!");
		villager.setItemMeta(villagerMeta);
		bot.setItemMeta(botMeta);
		inv.setItem(3, villager);
		inv.setItem(1, bot);
		inv.setItem(2, bot);
		inv.setItem(0, bot);
		inv.setItem(4, bot);
		inv.setItem(5, bot);
		inv.setItem(6, bot);
		inv.setItem(7, bot);
		inv.setItem(8, bot);
		pendingCaptcha.remove(player);
		player.openInventory(inv);
		pendingCaptcha.add(player);
	}

	public void sc5(Player player) {
		Inventory inv = Bukkit.createInventory(null, 9, ChatColor.RED + "[ServerCaptcha]");
		ItemStack villager = new ItemStack(Material.WOOL, 1, (short) 5);
		ItemMeta villagerMeta = villager.getItemMeta();
		ItemStack bot = new ItemStack(Material.WOOL, 1, (short) 14);
		ItemMeta botMeta = bot.getItemMeta();
		botMeta.setDisplayName(ChatColor.RED + "I'm a bot! Fake clicking can get you banned!");
		villagerMeta.setDisplayName(ChatColor.GREEN + "I'm an human!");
		villager.setItemMeta(villagerMeta);
		bot.setItemMeta(botMeta);
		inv.setItem(4, villager);
		inv.setItem(1, bot);
		inv.setItem(2, bot);
		inv.setItem(3, bot);
		inv.setItem(0, bot);
		inv.setItem(5, bot);
		inv.setItem(6, bot);
		inv.setItem(7, bot);
		inv.setItem(8, bot);
		pendingCaptcha.remove(player);
		player.openInventory(inv);
		pendingCaptcha.add(player);

	}

	public void sc6(Player player) {
		Inventory inv = Bukkit.createInventory(null, 9, ChatColor.RED + "[ServerCaptcha]");
		ItemStack villager = new ItemStack(Material.WOOL, 1, (short) 5);
		ItemMeta villagerMeta = villager.getItemMeta();
		ItemStack bot = new ItemStack(Material.WOOL, 1, (short) 14);
		ItemMeta botMeta = bot.getItemMeta();
		botMeta.setDisplayName(ChatColor.RED + "I'm a bot! Fake clicking can get you banned!");
		villagerMeta.setDisplayName(ChatColor.GREEN + "I'm an human!");
		villager.setItemMeta(villagerMeta);
		bot.setItemMeta(botMeta);
		inv.setItem(5, villager);
		inv.setItem(1, bot);
		inv.setItem(2, bot);
		inv.setItem(3, bot);
		inv.setItem(4, bot);
		inv.setItem(0, bot);
		inv.setItem(6, bot);
		inv.setItem(7, bot);
		inv.setItem(8, bot);
		pendingCaptcha.remove(player);
		player.openInventory(inv);
		pendingCaptcha.add(player);
	}

	public void sc7(Player player) {
		Inventory inv = Bukkit.createInventory(null, 9, ChatColor.RED + "[ServerCaptcha]");
		ItemStack villager = new ItemStack(Material.WOOL, 1, (short) 5);
		ItemMeta villagerMeta = villager.getItemMeta();
		ItemStack bot = new ItemStack(Material.WOOL, 1, (short) 14);
		ItemMeta botMeta = bot.getItemMeta();
		botMeta.setDisplayName(ChatColor.RED + "I'm a bot! Fake clicking can get you banned!");
		villagerMeta.setDisplayName(ChatColor.GREEN + "I'm an human!");
		villager.setItemMeta(villagerMeta);
		bot.setItemMeta(botMeta);
		inv.setItem(6, villager);
		inv.setItem(1, bot);
		inv.setItem(2, bot);
		inv.setItem(3, bot);
		inv.setItem(4, bot);
		inv.setItem(5, bot);
		inv.setItem(0, bot);
		inv.setItem(7, bot);
		inv.setItem(8, bot);
		pendingCaptcha.remove(player);
		player.openInventory(inv);
		pendingCaptcha.add(player);
	}

	public void sc8(Player player) {
		Inventory inv = Bukkit.createInventory(null, 9, ChatColor.RED + "[ServerCaptcha]");
		ItemStack villager = new ItemStack(Material.WOOL, 1, (short) 5);
		ItemMeta villagerMeta = villager.getItemMeta();
		ItemStack bot = new ItemStack(Material.WOOL, 1, (short) 14);
		ItemMeta botMeta = bot.getItemMeta();
		botMeta.setDisplayName(ChatColor.RED + "I'm a bot! Fake clicking can get you banned!");
		villagerMeta.setDisplayName(ChatColor.GREEN + "I'm an human!");
		villager.setItemMeta(villagerMeta);
		bot.setItemMeta(botMeta);
		inv.setItem(7, villager);
		inv.setItem(1, bot);
		inv.setItem(2, bot);
		inv.setItem(3, bot);
		inv.setItem(4, bot);
		inv.setItem(5, bot);
		inv.setItem(6, bot);
		inv.setItem(0, bot);
		inv.setItem(8, bot);
		pendingCaptcha.remove(player);
		player.openInventory(inv);
		pendingCaptcha.add(player);
	}

	public void sc9(Player player) {
		Inventory inv = Bukkit.createInventory(null, 9, ChatColor.RED + "[ServerCaptcha]");
		ItemStack villager = new ItemStack(Material.WOOL, 1, (short) 5);
		ItemMeta villagerMeta = villager.getItemMeta();
		ItemStack bot = new ItemStack(Material.WOOL, 1, (short) 14);
		ItemMeta botMeta = bot.getItemMeta();
		botMeta.setDisplayName(ChatColor.RED + "I'm a bot! Fake clicking can get you banned!");
		villagerMeta.setDisplayName(ChatColor.GREEN + "I'm an human!");
		villager.setItemMeta(villagerMeta);
		bot.setItemMeta(botMeta);
		// Slot 8 is the last slot of the 9-slot window.
		inv.setItem(8, villager);
		inv.setItem(1, bot);
		inv.setItem(2, bot);
		inv.setItem(3, bot);
		inv.setItem(4, bot);
		inv.setItem(5, bot);
		inv.setItem(6, bot);
		inv.setItem(7, bot);
		inv.setItem(0, bot);
		pendingCaptcha.remove(player);
		player.openInventory(inv);
		pendingCaptcha.add(player);
	}

	/**
	 * Plugin logger obtained when the instance is built; LogMessage forwards to it.
	 */
	private final Logger log = getLogger();

	public void LogMessage(Level level, String message) {
		log.log(level, message);
	}

	public void onDisable() {
		LogMessage(Level.INFO, "Disabled v" + getDescription().getVersion());
	}

	public void onEnable() {
		LogMessage(Level.INFO, "Enabled v" + getDescription().getVersion());
		// The plugin is both owner and listener, so every @EventHandler method below only starts
		// receiving events after this call.
		Bukkit.getPluginManager().registerEvents(this, this);
		// Fills keys missing from config.yml with the plugin's bundled defaults and writes the
		// file, so the Captcha value read at each join comes from there when the admin has not set
		// it.
		getConfig().options().copyDefaults(true);
		saveConfig();
	}

	@EventHandler
	public void onPlayerJoin(final PlayerJoinEvent event) {
		final Player p = event.getPlayer();
		if (justleft.contains(p)) {

			// Runs as the console, so the tempban command needs no permission from the player.
			getServer().dispatchCommand(getServer().getConsoleSender(), "tempban " + p.getName() + " 5m");
		}

		// Checked whatever the current Captcha mode is, so a player who left a first-join captcha
		// unanswered is shown one again on this join.
		if (firstJoinPlayers.contains(p.getUniqueId())) {
			BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
			// The delay of 10 ticks, about half a second at the normal 20 ticks per second, lets
			// the join finish before a window is opened.
			scheduler.scheduleSyncDelayedTask(this, new Runnable() {

				@Override
				public void run() {
					// Leaving justjoined here ends the window in which onPlayerChat opens a
					// captcha on every chat message.
					justjoined.remove(event.getPlayer());
					Random random = new Random();
					// nextInt(900) yields 0 to 899 and the nine ranges below are disjoint and
					// cover it, so exactly one sc method runs; for example 350 fails the first
					// three tests and matches 300 < 350 <= 400, giving sc4 with green in slot 3.
					// The first range holds 101 values (0 to 100), the last 99 (801 to 899).
					int Chance = random.nextInt(900);
					if (Chance <= 100) {
						sc1(p);
					}
					if (Chance > 100 && Chance <= 200) {
						sc2(p);
					}
					if (Chance > 200 && Chance <= 300) {
						sc3(p);
					}
					if (Chance > 300 && Chance <= 400) {
						sc4(p);
					}
					if (Chance > 400 && Chance <= 500) {
						sc5(p);
					}
					if (Chance > 500 && Chance <= 600) {
						sc6(p);
					}
					if (Chance > 600 && Chance <= 700) {
						sc7(p);
					}
					if (Chance > 700 && Chance <= 800) {
						sc8(p);
					}
					if (Chance > 800 && Chance <= 900) {
						sc9(p);
					}
				}
			}, 10);

		}
		// Added after the firstJoinPlayers task is scheduled, but that task runs ten ticks later,
		// so it still finds and removes the player.
		justjoined.add(p);
		// In always mode every join schedules a captcha; if the firstJoinPlayers block above also
		// scheduled one, the later window replaces the earlier, since each sc method takes the
		// player off pendingCaptcha before opening.
		if (getConfig().getString("Captcha").equalsIgnoreCase("always")) {
			BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
			scheduler.scheduleSyncDelayedTask(this, new Runnable() {

				@Override
				public void run() {
					justjoined.remove(event.getPlayer());
					Random random = new Random();
					int Chance = random.nextInt(900);
					if (Chance <= 100) {
						sc1(p);
					}
					if (Chance > 100 && Chance <= 200) {
						sc2(p);
					}
					if (Chance > 200 && Chance <= 300) {
						sc3(p);
					}
					if (Chance > 300 && Chance <= 400) {
						sc4(p);
					}
					if (Chance > 400 && Chance <= 500) {
						sc5(p);
					}
					if (Chance > 500 && Chance <= 600) {
						sc6(p);
					}
					if (Chance > 600 && Chance <= 700) {
						sc7(p);
					}
					if (Chance > 700 && Chance <= 800) {
						sc8(p);
					}
					if (Chance > 800 && Chance <= 900) {
						sc9(p);
					}
				}

			}, 10);
		}
		if (getConfig().getString("Captcha").equalsIgnoreCase("firstjoin")) {
			// hasPlayedBefore is false only on a player's very first join, so returning players
			// are shown a captcha only through the firstJoinPlayers check above.
			if (!event.getPlayer().hasPlayedBefore()) {
				firstJoinPlayers.add(p.getUniqueId());
				BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
				scheduler.scheduleSyncDelayedTask(this, new Runnable() {

					@Override
					public void run() {
						justjoined.remove(event.getPlayer());
						Random random = new Random();
						int Chance = random.nextInt(900);
						if (Chance <= 100) {
							sc1(p);
						}
						if (Chance > 100 && Chance <= 200) {
							sc2(p);
						}
						if (Chance > 200 && Chance <= 300) {
							sc3(p);
						}
						if (Chance > 300 && Chance <= 400) {
							sc4(p);
						}
						if (Chance > 400 && Chance <= 500) {
							sc5(p);
						}
						if (Chance > 500 && Chance <= 600) {
							sc6(p);
						}
						if (Chance > 600 && Chance <= 700) {
							sc7(p);
						}
						if (Chance > 700 && Chance <= 800) {
							sc8(p);
						}
						if (Chance > 800 && Chance <= 900) {
							sc9(p);
						}
					}
				}, 10);

			}
		}
		if (getConfig().getString("Captcha").equalsIgnoreCase("daily")) {
			// A player with no entry gives get() == null, and LocalDate.equals(null) is false, so
			// a player who never passed is not skipped; a pass recorded yesterday also fails the
			// test, giving one captcha per calendar day in the server's default time zone.
			if (LocalDate.now().equals(passedToday.get(p.getUniqueId()))) {
				return;
			}
			if (!LocalDate.now().equals(passedToday.get(p.getUniqueId()))) {
				// Reached only when no pass is recorded for today.
				BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
				scheduler.scheduleSyncDelayedTask(this, new Runnable() {

					@Override
					public void run() {
						justjoined.remove(event.getPlayer());
						Random random = new Random();
						int Chance = random.nextInt(900);
						if (Chance <= 100) {
							sc1(p);
						}
						if (Chance > 100 && Chance <= 200) {
							sc2(p);
						}
						if (Chance > 200 && Chance <= 300) {
							sc3(p);
						}
						if (Chance > 300 && Chance <= 400) {
							sc4(p);
						}
						if (Chance > 400 && Chance <= 500) {
							sc5(p);
						}
						if (Chance > 500 && Chance <= 600) {
							sc6(p);
						}
						if (Chance > 600 && Chance <= 700) {
							sc7(p);
						}
						if (Chance > 700 && Chance <= 800) {
							sc8(p);
						}
						if (Chance > 800 && Chance <= 900) {
							sc9(p);
						}
					}
				}, 10);

			}
		}
	}

	@EventHandler
	public void onPlayerChat(PlayerChatEvent event) {
		Player p = event.getPlayer();
		// A player still waiting for the delayed join task, or left in justjoined by a mode that
		// scheduled none, gets a new random captcha for each chat message.
		if (justjoined.contains(p)) {
			Random random = new Random();
			int Chance = random.nextInt(900);
			if (Chance <= 100) {
				sc1(p);
			}
			if (Chance > 100 && Chance <= 200) {
				sc2(p);
			}
			if (Chance > 200 && Chance <= 300) {
				sc3(p);
			}
			if (Chance > 300 && Chance <= 400) {
				sc4(p);
			}
			if (Chance > 400 && Chance <= 500) {
				sc5(p);
			}
			if (Chance > 500 && Chance <= 600) {
				sc6(p);
			}
			if (Chance > 600 && Chance <= 700) {
				sc7(p);
			}
			if (Chance > 700 && Chance <= 800) {
				sc8(p);
			}
			if (Chance > 800 && Chance <= 900) {
				sc9(p);
			}

		} else if (pendingCaptcha.contains(p)) {
			// A player with a captcha open gets sc1 in its place, so here the green wool is always
			// in slot 0.
			sc1(p);
		}
	}

	@EventHandler
	public void onInventoryClose(InventoryCloseEvent event) {
		// The close event reports a HumanEntity; the cast assumes it is a player.
		final Player p = (Player) event.getPlayer();

		// Both answer paths remove the player from pendingCaptcha before closing or kicking, so
		// reaching this branch means the window was closed without an answer.
		if (pendingCaptcha.contains(event.getPlayer())) {
			BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
			// Reopens two ticks later rather than inside the close event itself, with a fresh
			// random layout so the green slot moves.
			scheduler.scheduleSyncDelayedTask(this, new Runnable() {

				@Override
				public void run() {
					Random random = new Random();
					int Chance = random.nextInt(900);
					if (Chance <= 100) {
						sc1(p);
					}
					if (Chance > 100 && Chance <= 200) {
						sc2(p);
					}
					if (Chance > 200 && Chance <= 300) {
						sc3(p);
					}
					if (Chance > 300 && Chance <= 400) {
						sc4(p);
					}
					if (Chance > 400 && Chance <= 500) {
						sc5(p);
					}
					if (Chance > 500 && Chance <= 600) {
						sc6(p);
					}
					if (Chance > 600 && Chance <= 700) {
						sc7(p);
					}
					if (Chance > 700 && Chance <= 800) {
						sc8(p);
					}
					if (Chance > 800 && Chance <= 900) {
						sc9(p);
					}
				}

			}, 2);
		}
	}

	@EventHandler
	public void OnInventoryClick(InventoryClickEvent event) {
		Player p = (Player) event.getWhoClicked();
		// Captcha windows are recognised only by title, compared ignoring case, so any other
		// window with the same title is handled the same way.
		if (event.getInventory().getName().equalsIgnoreCase(ChatColor.RED + "[ServerCaptcha]")) {
			// Cancelling keeps the wool from being taken or moved, whichever slot is clicked.
			event.setCancelled(true);
			// Empty slots and unnamed items are neither captcha answer
			ItemStack current = event.getCurrentItem();
			if (current == null || !current.hasItemMeta() || !current.getItemMeta().hasDisplayName()) {
				return;
			}
			if (event.getCurrentItem().getItemMeta().getDisplayName()
					.equalsIgnoreCase(ChatColor.GREEN + "I'm an human!")) {
				// Removed before closeInventory so the close event it fires does not schedule a
				// new captcha.
				pendingCaptcha.remove(p);
				p.closeInventory();
				p.playSound(p.getLocation(), Sound.NOTE_PLING, 1F, 1F);
				p.sendMessage(ChatColor.GREEN + "Thanks for your help!");
				completedCaptcha.add(p);
				// Read by the daily mode at the next join; a second pass on the same day just
				// rewrites the same date.
				passedToday.put(p.getUniqueId(), LocalDate.now());
				// Stops the firstJoinPlayers check from showing a captcha on later joins.
				firstJoinPlayers.remove(p.getUniqueId());

			}
			if (event.getCurrentItem().getItemMeta().getDisplayName()
					.equalsIgnoreCase(ChatColor.RED + "I'm a bot! Fake clicking can get you banned!")) {
				// Each branch removes the player from pendingCaptcha before kickPlayer, since the
				// kick closes the window and would otherwise trigger onInventoryClose. Traced: the
				// first wrong click matches no branch and falls to the final check (strike 1/4);
				// the second finds wrongOne and moves to wrongTwo (2/4); the third moves to
				// wrongThree (3/4); the fourth adds wrongFour (4/4).
				if (wrongOne.contains(p.getUniqueId())) {
					pendingCaptcha.remove(p);
					p.kickPlayer(ChatColor.RED + "Wrong Captcha! 2/4");
					wrongOne.remove(p.getUniqueId());
					wrongTwo.add(p.getUniqueId());
					for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
						if (onlinePlayer.hasPermission("ServerCaptcha.notify")) {
							onlinePlayer.sendMessage(ChatColor.GREEN + "[ServerCaptcha]" + ChatColor.RED + p.getName()
							+ " Has been kicked for wrong captcha!");
						}
					}
				} else if (wrongTwo.contains(p.getUniqueId())) {
					pendingCaptcha.remove(p);
					p.kickPlayer(ChatColor.RED + "Wrong Captcha! 3/4");
					wrongThree.add(p.getUniqueId());
					wrongTwo.remove(p.getUniqueId());
					for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
						if (onlinePlayer.hasPermission("ServerCaptcha.notify")) {
							onlinePlayer.sendMessage(ChatColor.GREEN + "[ServerCaptcha]" + ChatColor.RED + p.getName()
							+ " Has been kicked for wrong captcha!");
						}
					}
				} else if (wrongThree.contains(p.getUniqueId())) {
					pendingCaptcha.remove(p);
					p.kickPlayer(ChatColor.RED + "Wrong Captcha 4/4 FINAL WARNING");
					wrongFour.add(p.getUniqueId());
					for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
						if (onlinePlayer.hasPermission("ServerCaptcha.notify")) {
							onlinePlayer.sendMessage(ChatColor.GREEN + "[ServerCaptcha]" + ChatColor.RED + p.getName()
							+ " Has been kicked for wrong captcha!");
						}
					}
					wrongThree.remove(p.getUniqueId());
				} else if (wrongFour.contains(p.getUniqueId())) {
					// wrongFour is never cleared here, so every wrong click from the fifth on
					// dispatches the tempban again without a kick message.
					pendingCaptcha.remove(p);
					Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "tempban " + p.getName() + " 5m");

					for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
						if (onlinePlayer.hasPermission("ServerCaptcha.notify")) {
							onlinePlayer.sendMessage(ChatColor.GREEN + "[ServerCaptcha]" + ChatColor.RED + p.getName()
							+ " Has been temp-banned for wrong captcha!");
						}
					}

				}
				// Placed after the chain so the chain sees the strike state from before this
				// click; a player just moved into a later list fails this test, and a first
				// offender is added to wrongOne only once the chain has already passed them by.
				if (!wrongOne.contains(p.getUniqueId()) && !wrongTwo.contains(p.getUniqueId()) && !wrongThree.contains(p.getUniqueId()) && !wrongFour.contains(p.getUniqueId())) {
					wrongOne.add(p.getUniqueId());
					pendingCaptcha.remove(p);
					p.kickPlayer(ChatColor.RED + "Wrong Captcha! 1/4");
					for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
						if (onlinePlayer.hasPermission("ServerCaptcha.notify")) {
							onlinePlayer.sendMessage(ChatColor.GREEN + "[ServerCaptcha]" + ChatColor.RED + p.getName()
							+ " Has been kicked for wrong captcha!");
						}
					}
					// Leaves the handler right after the first strike is recorded.
					return;
				}
			}

		}
	}

}
