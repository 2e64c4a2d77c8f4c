/*
 * Shows joining players a nine-slot chest menu with one green wool among eight red ones and kicks
 * or temp-bans those who pick red, close it too long, or chat while it is open. onPlayerJoin
 * decides from the "Captcha" config mode whether to schedule a random pick among sc1 to sc9, and
 * each of those builds the menu, adds the player to captchaOpen and starts a timeout. captchaOpen
 * is the shared state: the timeout, chat, close and kick handlers all test it, so it must be added
 * on every opening and removed on every exit. OnInventoryClick settles the outcome, recording a
 * pass or moving the player one step along the kick1 to kick4 ladder.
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
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class SC extends JavaPlugin implements Listener {

	public static SC plugin;
	private static final String Prefix = ChatColor.GOLD + "==== " + ChatColor.AQUA + "Ultimate KitPvP" + ChatColor.GOLD + " ====" + ChatColor.WHITE;
	ArrayList<Player> justleft = new ArrayList<Player>();
	ArrayList<Player> justjoined = new ArrayList<Player>();
	ArrayList<Player> kickleft = new ArrayList<Player>();
	ArrayList<Player> warnQueueOne = new ArrayList<Player>();
	ArrayList<Player> warnQueueTwo = new ArrayList<Player>();
	ArrayList<Player> warnQueueThree = new ArrayList<Player>();
	ArrayList<Player> warnQueueFour = new ArrayList<Player>();
	ArrayList<Player> captchaOpen = new ArrayList<Player>();
	ArrayList<Player> tempBanList = new ArrayList<Player>();
	/**
	 * Maps a player's UUID to the date of their last green click; read only by the "daily" mode in
	 * onPlayerJoin, and held only in memory.
	 */
	HashMap<UUID, LocalDate> passedToday = new HashMap<UUID, LocalDate>();
	/**
	 * UUIDs of first-time players in "firstjoin" mode; an entry stays until a green click, so such
	 * a player gets the menu on every later join until they pass.
	 */
	ArrayList<UUID> firstJoinPending = new ArrayList<UUID>();
	ArrayList<Player> completedCaptcha = new ArrayList<Player>();
	/**
	 * The four lists form a ladder of wrong clicks: each red click moves the UUID one list up, and
	 * a click while in kick4 triggers a temp-ban.
	 */
	ArrayList<UUID> kick1 = new ArrayList<UUID>(); // kick 1 = 1/4
	ArrayList<UUID> kick2 = new ArrayList<UUID>(); // kick 2 = 2/4
	ArrayList<UUID> kick3 = new ArrayList<UUID>(); // kick 3 = 3/4
	ArrayList<UUID> kick4 = new ArrayList<UUID>(); // kick 4 = 4/4 FINAL
														// WARNINGS
	ArrayList<Player> kick5 = new ArrayList<Player>();
	/**
	 * Built once when the plugin object is created and never reassigned; it both titles every
	 * captcha menu and identifies that menu in OnInventoryClick, so the two always match.
	 */
	String captchaTitle = ChatColor.RED + getConfig().getString("captcha-title");

	
	
	// Kicks the player if the captcha is still open after 300 ticks
	public void scheduleTimeoutKick(final Player p){
		BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
		// 300 ticks is 15 seconds at the normal rate of 20 ticks per second.
		scheduler.scheduleSyncDelayedTask(this, new Runnable(){ public void run(){
			// Tests only membership, not which opening started the timer, so a timer from an
			// earlier opening still kicks if the player is listed again when it fires.
			if(captchaOpen.contains(p)){
				p.kickPlayer("It took you too long to complete the captcha!");
			}
		} }, 300L);
	}
	
	// sc1 to sc9 open the captcha with the green wool in slot 0 to 8
	public void sc1(final Player player){
		// A null holder and nine slots make a single-row menu that belongs to no block.
		Inventory inv = Bukkit.createInventory(null,9, captchaTitle);
		
		// Data value 5 is the green wool and 14 the red; the click handler tells them apart only
		// by display name, not by this value.
		ItemStack villager = new ItemStack(Material.WOOL,1,(short) 5);
		ItemMeta villagerMeta = villager.getItemMeta();
	
		ItemStack bot = new ItemStack(Material.WOOL,1,(short) 14);
		ItemMeta botMeta = bot.getItemMeta();
		botMeta.setDisplayName(ChatColor.RED + getConfig().getString("red-wool-text"));
		
		villagerMeta.setDisplayName(ChatColor.GREEN + getConfig().getString("green-wool-text"));
		
		villager.setItemMeta(villagerMeta);
		bot.setItemMeta(botMeta);
		
		// Slot 0 gets the green wool and every other slot the same red stack, so the only
		// difference between sc1 and sc9 is this slot index.
		inv.setItem(0, villager);
		inv.setItem(1, bot);
		inv.setItem(2, bot);
		inv.setItem(3, bot);
		inv.setItem(4, bot);
		inv.setItem(5, bot);
		inv.setItem(6, bot);
		inv.setItem(7, bot);
		inv.setItem(8, bot);
		
		// Both steps after opening must stay together: without the add, the close, chat and
		// timeout checks would ignore this player.
		player.openInventory(inv);
		captchaOpen.add(player);
		scheduleTimeoutKick(player);
	}
	
	
	/**
	 * Same menu as sc1 with the green wool in slot 1.
	 */
	public void sc2(Player player){
	    Inventory inv = Bukkit.createInventory(null,9, captchaTitle);
	    
	    ItemStack villager = new ItemStack(Material.WOOL,1,(short) 5);
		ItemMeta villagerMeta = villager.getItemMeta();
	
		ItemStack bot = new ItemStack(Material.WOOL,1,(short) 14);
		ItemMeta botMeta = bot.getItemMeta();
		botMeta.setDisplayName(ChatColor.RED + getConfig().getString("red-wool-text"));
		
		villagerMeta.setDisplayName(ChatColor.GREEN + getConfig().getString("green-wool-text"));
		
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
		
		player.openInventory(inv);
		captchaOpen.add(player);
		scheduleTimeoutKick(player);
	}

	/**
	 * Same menu with the green wool in slot 2.
	 */
	public void sc3(Player player){
	    Inventory inv = Bukkit.createInventory(null,9, captchaTitle);
	    
	    ItemStack villager = new ItemStack(Material.WOOL,1,(short) 5);
		ItemMeta villagerMeta = villager.getItemMeta();
	
		ItemStack bot = new ItemStack(Material.WOOL,1,(short) 14);
		ItemMeta botMeta = bot.getItemMeta();
		botMeta.setDisplayName(ChatColor.RED + getConfig().getString("red-wool-text"));
		
		
		villagerMeta.setDisplayName(ChatColor.GREEN + getConfig().getString("green-wool-text"));
		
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
		
		player.openInventory(inv);
		captchaOpen.add(player);
		scheduleTimeoutKick(player);
	}
	
	/**
	 * Same menu with the green wool in slot 3.
	 */
	public void sc4(Player player){
	    Inventory inv = Bukkit.createInventory(null,9, captchaTitle);
	    
	    ItemStack villager = new ItemStack(Material.WOOL,1,(short) 5);
		ItemMeta villagerMeta = villager.getItemMeta();
	
		ItemStack bot = new ItemStack(Material.WOOL,1,(short) 14);
		ItemMeta botMeta = bot.getItemMeta();
		botMeta.setDisplayName(ChatColor.RED + getConfig().getString("red-wool-text"));
		
		
		villagerMeta.setDisplayName(ChatColor.GREEN + getConfig().getString("green-wool-text"));
		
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
		
		player.openInventory(inv);
		captchaOpen.add(player);
		scheduleTimeoutKick(player);
	}
	
	/**
	 * Same menu with the green wool in slot 4.
	 */
	public void sc5(Player player){
	    Inventory inv = Bukkit.createInventory(null,9, captchaTitle);
	    
	    ItemStack villager = new ItemStack(Material.WOOL,1,(short) 5);
		ItemMeta villagerMeta = villager.getItemMeta();
	
		ItemStack bot = new ItemStack(Material.WOOL,1,(short) 14);
		ItemMeta botMeta = bot.getItemMeta();
		botMeta.setDisplayName(ChatColor.RED + getConfig().getString("red-wool-text"));
		
		
		villagerMeta.setDisplayName(ChatColor.GREEN + getConfig().getString("green-wool-text"));
		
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
		
		player.openInventory(inv);
		captchaOpen.add(player);
		scheduleTimeoutKick(player);
	}
	
	/**
	 * Same menu with the green wool in slot 5.
	 */
	public void sc6(Player player){
	    Inventory inv = Bukkit.createInventory(null,9, captchaTitle);
	    
	    ItemStack villager = new ItemStack(Material.WOOL,1,(short) 5);
		ItemMeta villagerMeta = villager.getItemMeta();
	
		ItemStack bot = new ItemStack(Material.WOOL,1,(short) 14);
		ItemMeta botMeta = bot.getItemMeta();
		botMeta.setDisplayName(ChatColor.RED + getConfig().getString("red-wool-text"));
		
		
		villagerMeta.setDisplayName(ChatColor.GREEN + getConfig().getString("green-wool-text"));
		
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
		
		player.openInventory(inv);
		captchaOpen.add(player);
		scheduleTimeoutKick(player);
	}

	/**
	 * Same menu with the green wool in slot 6.
	 */
	public void sc7(Player player){
	    Inventory inv = Bukkit.createInventory(null,9, captchaTitle);
	    
	    ItemStack villager = new ItemStack(Material.WOOL,1,(short) 5);
		ItemMeta villagerMeta = villager.getItemMeta();
	
		ItemStack bot = new ItemStack(Material.WOOL,1,(short) 14);
		ItemMeta botMeta = bot.getItemMeta();
		botMeta.setDisplayName(ChatColor.RED + getConfig().getString("red-wool-text"));
		
		
		villagerMeta.setDisplayName(ChatColor.GREEN + getConfig().getString("green-wool-text"));
		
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
		
		player.openInventory(inv);
		captchaOpen.add(player);
		scheduleTimeoutKick(player);
	}

	/**
	 * Same menu with the green wool in slot 7.
	 */
	public void sc8(Player player){
	    Inventory inv = Bukkit.createInventory(null,9, captchaTitle);
	    
	    ItemStack villager = new ItemStack(Material.WOOL,1,(short) 5);
		ItemMeta villagerMeta = villager.getItemMeta();
	
		ItemStack bot = new ItemStack(Material.WOOL,1,(short) 14);
		ItemMeta botMeta = bot.getItemMeta();
		botMeta.setDisplayName(ChatColor.RED + getConfig().getString("red-wool-text"));
		
		
		villagerMeta.setDisplayName(ChatColor.GREEN + getConfig().getString("green-wool-text"));
		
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
		
		player.openInventory(inv);
		captchaOpen.add(player);
		scheduleTimeoutKick(player);
	}

	/**
	 * Same menu with the green wool in slot 8.
	 */
	public void sc9(Player player){
	    Inventory inv = Bukkit.createInventory(null,9, captchaTitle);
	    
	    ItemStack villager = new ItemStack(Material.WOOL,1,(short) 5);
		ItemMeta villagerMeta = villager.getItemMeta();
	
		ItemStack bot = new ItemStack(Material.WOOL,1,(short) 14);
		ItemMeta botMeta = bot.getItemMeta();
		botMeta.setDisplayName(ChatColor.RED + getConfig().getString("red-wool-text"));
		
		
		villagerMeta.setDisplayName(ChatColor.GREEN + getConfig().getString("green-wool-text"));
		
		villager.setItemMeta(villagerMeta);
		bot.setItemMeta(botMeta);
	    
	    inv.setItem(8, villager);
	    inv.setItem(1, bot);
		inv.setItem(2, bot);
		inv.setItem(3, bot);
		inv.setItem(4, bot);
		inv.setItem(5, bot);
		inv.setItem(6, bot);
		inv.setItem(7, bot);
		inv.setItem(0, bot);
		
		player.openInventory(inv);
		captchaOpen.add(player);
		scheduleTimeoutKick(player);
	}
	
	
	/**
	 * Taken from the plugin when the object is built and used by LogMessage for the enable and
	 * disable lines.
	 */
	private final Logger log = this.getLogger();

	public void LogMessage(Level level, String message) {
		log.log(level, message);
	}
	
	public void onDisable(){	
		LogMessage(Level.INFO,"Disabled v" + getDescription().getVersion());
	}

	/**
	 * Registers this same object as the listener for all the handlers below, then writes any
	 * missing config keys from the bundled defaults back to the config file.
	 */
	public void onEnable() {
		LogMessage(Level.INFO,"Enabled v" + getDescription().getVersion());
		Bukkit.getPluginManager().registerEvents(this, this);
		getConfig().options().copyDefaults(true);
		saveConfig();
	}
	
	@EventHandler
	public void onPlayerKick(PlayerKickEvent event){
		// Clears the open flag, so any pending timeout check from scheduleTimeoutKick does nothing
		// for this player.
		if(captchaOpen.contains(event.getPlayer())){
			captchaOpen.remove(event.getPlayer());
		}
	}
	
	@EventHandler
	public void onPlayerJoin(final PlayerJoinEvent event){
		
		final Player p = event.getPlayer();
		// Read on every join, so a change takes effect for the next join without a restart.
		int maxPerIp = getConfig().getInt("maxplayersfromsameip");
		int sameIpCount = 0;
		
		// Counts only other online players whose IP matches; the name test keeps the joining
		// player out of their own count.
		for(Player player1 : Bukkit.getOnlinePlayers()){
			if(player1.getName() != p.getName() && player1.getAddress() != null && p.getAddress() != null
					&& player1.getAddress().getAddress().equals(p.getAddress().getAddress())){
				sameIpCount++;
			}
		}
		// The test is count at or above the limit, so at most maxPerIp players per IP stay online;
		// with a limit of 3, two others gives 2 and the join is allowed, three others gives 3 and
		// a kick. A limit of 0 kicks every join.
		if(sameIpCount == maxPerIp || sameIpCount > maxPerIp){
			event.getPlayer().kickPlayer("Too many players online for your IP!");
			// Returning here means a player kicked for their IP never gets a captcha scheduled.
			return;
		}
		if(justleft.contains(p)){
			getServer().dispatchCommand(this.getServer().getConsoleSender(), "tempban " + p.getName() + " 5m");
		}
		// A first-time player who has not passed yet gets the menu again here, no matter which
		// mode is set now.
		if(firstJoinPending.contains(p.getUniqueId())){
			BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
			scheduler.scheduleSyncDelayedTask(this, new Runnable(){ public void run(){
				justjoined.remove(event.getPlayer());
				Random random = new Random();
				// nextInt(900) gives 0 to 899, and the ranges below don't overlap, so exactly one
				// sc method runs; for example 437 falls in 401 to 500 and opens sc5 with green in
				// slot 4.
				int Chance = random.nextInt(900);
				if(Chance <= 100){ sc1(p); }
				if(Chance > 100 && Chance <= 200){ sc2(p); }
				if(Chance > 200 && Chance <= 300){ sc3(p); }
				if(Chance > 300 && Chance <= 400){ sc4(p); }
				if(Chance > 400 && Chance <= 500){ sc5(p); }
				if(Chance > 500 && Chance <= 600){ sc6(p); }
				if(Chance > 600 && Chance <= 700){ sc7(p); }
				if(Chance > 700 && Chance <= 800){ sc8(p); }
				if(Chance > 800 && Chance <= 900){ sc9(p); }
			} }, 10L);
		}
		// justjoined is cleared again by whichever scheduled task runs 10 ticks later.
		justjoined.add(p);
		// Mode names are matched without regard to case, so "Always" and "ALWAYS" also select this
		// branch.
		if(getConfig().getString("Captcha").equalsIgnoreCase("always")){
			BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
			scheduler.scheduleSyncDelayedTask(this, new Runnable(){ public void run(){
				justjoined.remove(event.getPlayer());
				Random random = new Random();
				int Chance = random.nextInt(900);
				if(Chance <= 100){ sc1(p); }
				if(Chance > 100 && Chance <= 200){ sc2(p); }
				if(Chance > 200 && Chance <= 300){ sc3(p); }
				if(Chance > 300 && Chance <= 400){ sc4(p); }
				if(Chance > 400 && Chance <= 500){ sc5(p); }
				if(Chance > 500 && Chance <= 600){ sc6(p); }
				if(Chance > 600 && Chance <= 700){ sc7(p); }
				if(Chance > 700 && Chance <= 800){ sc8(p); }
				if(Chance > 800 && Chance <= 900){ sc9(p); }
			} }, 10L);
		}
		// Records the UUID before the menu even opens, so a new player who quits before the task
		// runs still gets the menu on the next join.
		if(getConfig().getString("Captcha").equalsIgnoreCase("firstjoin") && event.getPlayer().hasPlayedBefore() == false){
			firstJoinPending.add(p.getUniqueId());
			BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
			scheduler.scheduleSyncDelayedTask(this, new Runnable(){ public void run(){
				justjoined.remove(event.getPlayer());
				Random random = new Random();
				int Chance = random.nextInt(900);
				if(Chance <= 100){ sc1(p); }
				if(Chance > 100 && Chance <= 200){ sc2(p); }
				if(Chance > 200 && Chance <= 300){ sc3(p); }
				if(Chance > 300 && Chance <= 400){ sc4(p); }
				if(Chance > 400 && Chance <= 500){ sc5(p); }
				if(Chance > 500 && Chance <= 600){ sc6(p); }
				if(Chance > 600 && Chance <= 700){ sc7(p); }
				if(Chance > 700 && Chance <= 800){ sc8(p); }
				if(Chance > 800 && Chance <= 900){ sc9(p); }
			} }, 10L);
		}
		if(getConfig().getString("Captcha").equalsIgnoreCase("daily")){
			// passedToday holds the day of each player's last green click in OnInventoryClick, so a
			// player who has not passed today gets the captcha on every join in this mode.
			if(LocalDate.now().equals(passedToday.get(p.getUniqueId()))){ return; }
			// Reached only when the player has no pass recorded for today, including a player with
			// no entry at all.
			if(!LocalDate.now().equals(passedToday.get(p.getUniqueId()))){
				BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
				scheduler.scheduleSyncDelayedTask(this, new Runnable(){ public void run(){
					justjoined.remove(event.getPlayer());
					Random random = new Random();
					int Chance = random.nextInt(900);
					if(Chance <= 100){ sc1(p); }
					if(Chance > 100 && Chance <= 200){ sc2(p); }
					if(Chance > 200 && Chance <= 300){ sc3(p); }
					if(Chance > 300 && Chance <= 400){ sc4(p); }
					if(Chance > 400 && Chance <= 500){ sc5(p); }
					if(Chance > 500 && Chance <= 600){ sc6(p); }
					if(Chance > 600 && Chance <= 700){ sc7(p); }
					if(Chance > 700 && Chance <= 800){ sc8(p); }
					if(Chance > 800 && Chance <= 900){ sc9(p); }
				} }, 10L);
			}
		}
	}

	/**
	 * Chatting counts as a failure only while the menu is open; the kick then reaches
	 * onPlayerKick, which takes the player out of captchaOpen.
	 */
	@EventHandler
	public void onPlayerChat(PlayerChatEvent event){
		Player p = event.getPlayer();
		if(captchaOpen.contains(p)){
			p.kickPlayer(ChatColor.RED + "You can't talk while the GUI is open!");
		}
	}
	
	@EventHandler
	public void onPlayerLeave(PlayerQuitEvent event){
		Player p = event.getPlayer();
		if(captchaOpen.contains(p)){
			captchaOpen.remove(p);
		}
	}
	
	@EventHandler
	public void onInventoryClose(InventoryCloseEvent event){
		// Cast without a check, since the player list and the captcha flow only ever hold players.
		final Player p = (Player) event.getPlayer();
		// Closing by hand does not free the player; it only shows the menu again with a new
		// layout.
		if(captchaOpen.contains(event.getPlayer())){
			p.sendMessage(ChatColor.RED + "You can't close the menu!!!!");
			BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
			// Reopens 2 ticks later, with a newly chosen green slot. The new opening also starts
			// its own 300-tick timeout through scheduleTimeoutKick.
			scheduler.scheduleSyncDelayedTask(this, new Runnable(){ public void run(){
				// The player is removed first because the sc methods add them again. Without this,
				// each close adds one more entry, and the single remove on a green click would
				// leave the player listed. One who quit (quitting closes the window first) is no
				// longer listed and gets none.
				if(!captchaOpen.remove(p)){ return; }
				Random random = new Random();
				int Chance = random.nextInt(900);
				if(Chance <= 100){ sc1(p); }
				if(Chance > 100 && Chance <= 200){ sc2(p); }
				if(Chance > 200 && Chance <= 300){ sc3(p); }
				if(Chance > 300 && Chance <= 400){ sc4(p); }
				if(Chance > 400 && Chance <= 500){ sc5(p); }
				if(Chance > 500 && Chance <= 600){ sc6(p); }
				if(Chance > 600 && Chance <= 700){ sc7(p); }
				if(Chance > 700 && Chance <= 800){ sc8(p); }
				if(Chance > 800 && Chance <= 900){ sc9(p); }
			} }, 2L);
		}
	}
	
	@EventHandler
	public void OnInventoryClick(InventoryClickEvent event){
		Player p = (Player) event.getWhoClicked();
		// The menu is recognised by its title alone, case-insensitive, so any inventory with the
		// same title gets this treatment.
		if(event.getInventory().getName().equalsIgnoreCase(captchaTitle)){
			// Cancelled before any other check, so no wool can be taken out, even on clicks that
			// hit an empty slot or an item with no display name.
			event.setCancelled(true);
			if(event.getCurrentItem() != null && event.getCurrentItem().hasItemMeta() && event.getCurrentItem().getItemMeta().hasDisplayName()){
				// Green is checked before red, so if the two configured texts were equal, every
				// click would count as a pass.
				if(event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.GREEN + getConfig().getString("green-wool-text"))){
					// The removal must come before closeInventory, because closing fires
					// onInventoryClose; if the player were still listed, the menu would reopen at
					// once.
					captchaOpen.remove(p);
					p.closeInventory();
					p.playSound(p.getLocation(), Sound.NOTE_PLING, 1.0f, 1.0f);
					p.sendMessage(ChatColor.GREEN + "Thanks for your help!");
					completedCaptcha.add(p);
					// Storing today's date lets "daily" mode skip this player on later joins until
					// the date changes.
					passedToday.put(p.getUniqueId(), LocalDate.now());
					// Clearing the pending entry stops "firstjoin" mode from showing the menu
					// again; passing does not reset the kick ladder.
					firstJoinPending.remove(p.getUniqueId());
					return;
				}
				if(event.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.RED + getConfig().getString("red-wool-text"))){
					// Each wrong click checks the ladder lists in order and returns after the
					// first match. A fresh player falls through to the 1/4 kick at the bottom,
					// then goes to 2/4, 3/4 and 4/4 on later wrong clicks, and any wrong click
					// after that leads to the temp-ban.
					if(kick1.contains(p.getUniqueId())){
						p.kickPlayer(ChatColor.RED + "Wrong Captcha! 2/4");
						kick1.remove(p.getUniqueId());
						kick2.add(p.getUniqueId());
						captchaOpen.remove(p);
						for(Player staff : Bukkit.getOnlinePlayers()){
							if(staff.hasPermission("ServerCaptcha.notify")){
								staff.sendMessage(ChatColor.GREEN + captchaTitle + ChatColor.RED + p.getName() + " Has been kicked for wrong captcha!");
							}
						}
						return;
					}
					if(kick2.contains(p.getUniqueId())){
						p.kickPlayer(ChatColor.RED + "Wrong Captcha! 3/4");
						kick3.add(p.getUniqueId());
						captchaOpen.remove(p);
						kick2.remove(p.getUniqueId());
						for(Player staff : Bukkit.getOnlinePlayers()){
							if(staff.hasPermission("ServerCaptcha.notify")){
								staff.sendMessage(ChatColor.GREEN + captchaTitle + ChatColor.RED + p.getName() + " Has been kicked for wrong captcha!");
							}
						}
						return;
					}
					// The third step moves the UUID into kick4, so the next wrong click takes the
					// temp-ban branch.
					if(kick3.contains(p.getUniqueId())){
						p.kickPlayer(ChatColor.RED + "Wrong Captcha 4/4 FINAL WARNING");
						kick4.add(p.getUniqueId());
						captchaOpen.remove(p);
						for(Player staff : Bukkit.getOnlinePlayers()){
							if(staff.hasPermission("ServerCaptcha.notify")){
								staff.sendMessage(ChatColor.GREEN + captchaTitle + ChatColor.RED + p.getName() + " Has been kicked for wrong captcha!");
							}
						}
						kick3.remove(p.getUniqueId());
						return;
					}
					// The UUID is left in kick4 here, so every later wrong click by this player
					// dispatches the temp-ban again.
					if(kick4.contains(p.getUniqueId())){
						captchaOpen.remove(p);
							// Sent as a console command, so it runs with console rights whatever
							// the player's own permissions are.
							Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "tempban " + p.getName() + " 5m");
							for(Player staff : Bukkit.getOnlinePlayers()){
								if(staff.hasPermission("ServerCaptcha.notify")){
									staff.sendMessage(ChatColor.GREEN + captchaTitle + ChatColor.RED + p.getName() + " Has been temp-banned for wrong captcha!");
								}
							}
							return;						
					}
					// Reached only when the UUID is in none of the four lists, which is the first
					// recorded failure.
					p.kickPlayer(ChatColor.RED + "Wrong Captcha 1/4");
					kick1.add(p.getUniqueId());
					// Staff with the ServerCaptcha.notify permission get a line on every kick and
					// temp-ban, each message starting with the captcha title.
					for(Player staff : Bukkit.getOnlinePlayers()){
						if(staff.hasPermission("ServerCaptcha.notify")){
							staff.sendMessage(ChatColor.GREEN + captchaTitle + ChatColor.RED + p.getName() + " Has been kicked for wrong captcha!");
						}
					}
					return;
				}
			}
		}
	}

}
