package me.jalletix.SC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.bukkit.ChatColor;
import org.bukkit.PluginHarness;
import org.bukkit.inventory.Inventory;
import org.junit.Test;

// One test a job of the fixed-text version, through the stand-in server
public class SCTest extends PluginHarness {
	@Test
	public void enableWritesCaptchaAndDisableIsLogged() throws Exception {
		File root = start(null);
		assertTrue(output().contains("[SC] Enabled v1.0"));
		String config = savedConfig(root);
		assertTrue(config.contains("Captcha: always"));
		server.stop();
		assertTrue(output().contains("[SC] Disabled v1.0"));
	}

	@Test
	public void captchaOpensTenTicksAfterJoinInEveryMode() throws Exception {
		for (String mode : new String[] { "always", "firstjoin", "daily" }) {
			start("Captcha: " + mode + "\n");
			server.join("Alice", "127.0.0.1");
			server.tick(9);
			assertNull(mode, window("Alice"));
			server.tick(1);
			Inventory window = window("Alice");
			assertEquals(mode, ChatColor.RED + "[ServerCaptcha]", window.getName());
			int green = green("Alice");
			for (int slot = 0; slot < 9; slot++) {
				assertEquals(slot == green ? ChatColor.GREEN + "I'm an human!" : ChatColor.RED + "I'm a bot! Fake clicking can get you banned!",
						window.getItem(slot).getItemMeta().getDisplayName());
			}
		}
	}

	@Test
	public void greenClickPassesAndDailyModeDoesNotAskAgain() throws Exception {
		start("Captcha: daily\n");
		server.join("Alice", "127.0.0.1");
		server.tick(10);
		Inventory window = window("Alice");
		int green = green("Alice");
		server.click("Alice", green);
		assertNotNull("the click is cancelled", window.getItem(green));
		assertNull(window("Alice"));
		assertTrue(output().contains("[Alice hears] NOTE_PLING"));
		assertTrue(output().contains("[to Alice] Thanks for your help!"));
		server.quit("Alice");
		server.join("Alice", "127.0.0.1");
		server.tick(10);
		assertNull(window("Alice"));
	}

	@Test
	public void wrongClicksKickFourTimesThenTempbanAndTellStaff() throws Exception {
		start(null);
		server.getPlayer("Staff").addPermission("ServerCaptcha.notify");
		server.join("Staff", "127.0.0.2");
		server.join("Guest", "127.0.0.3");
		String[] kicks = { "Wrong Captcha! 1/4", "Wrong Captcha! 2/4", "Wrong Captcha! 3/4", "Wrong Captcha 4/4 FINAL WARNING" };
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

	@Test
	public void closingThePendingWindowReopensItTwoTicksLater() throws Exception {
		start(null);
		server.join("Alice", "127.0.0.1");
		server.tick(10);
		server.close("Alice");
		server.tick(1);
		assertNull(window("Alice"));
		server.tick(1);
		assertEquals(ChatColor.RED + "[ServerCaptcha]", window("Alice").getName());
	}

	@Test
	public void chatOpensACaptcha() throws Exception {
		start(null);
		server.join("Alice", "127.0.0.1");
		server.chat("Alice", "hi");
		assertNotNull("before the join captcha", window("Alice"));
		server.join("Bob", "127.0.0.2");
		server.tick(10);
		server.click("Bob", green("Bob"));
		server.chat("Bob", "hello");
		assertEquals(0, green("Bob"));
	}

	@Test
	public void clickOutsideTheWindowNeitherPassesNorKicks() throws Exception {
		start(null);
		server.join("Alice", "127.0.0.1");
		server.tick(10);
		server.click("Alice", -999);
		assertNotNull(window("Alice"));
		assertFalse(output().contains("Thanks"));
		assertFalse(output().contains("was kicked"));
		assertFalse(output().contains("SEVERE"));
	}
}
