/*
 * Checks the fixed-text captcha plug-in from outside: the tests set only the mode and expect
 * constant titles and names. They also show that a chat can open or replace a captcha, as well as
 * a join.
 */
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
		// Each round starts the plug-in again with one mode and expects the same ten-tick delay
		// and texts on a first join.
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
	public void greenClickPassesAndDailyModeAsksOnceADay() throws Exception {
		start("Captcha: daily\n");
		// A rejoin on the same day shows no window; a rejoin after passedYesterday shows it again.
		assertGreenClickPasses("Alice");
		rejoin("Alice");
		assertNull(window("Alice"));
		passedYesterday();
		rejoin("Alice");
		assertNotNull("passed yesterday", window("Alice"));
	}

	@Test
	public void wrongClicksKickFourTimesThenTempbanAndTellStaff() throws Exception {
		start(null);
		assertWrongClicksKickThenTempban("Wrong Captcha! 1/4", "Wrong Captcha! 2/4", "Wrong Captcha! 3/4", "Wrong Captcha 4/4 FINAL WARNING");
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
	public void chatOpensACaptchaOnlyWhileOneIsDue() throws Exception {
		start(null);
		server.join("Alice", "127.0.0.1");
		// Chat before the ten ticks are up opens a captcha at once.
		server.chat("Alice", "hi");
		assertNotNull("before the join captcha", window("Alice"));
		server.tick(10);
		server.chat("Alice", "again");
		// Chat while a captcha is open shows a new window, whose green wool the test expects in
		// slot 0.
		assertEquals("in place of the open one", 0, green("Alice"));
		server.tick(20);
		// Counting the "[Alice sees]" markers gives the windows shown: the first chat, the join
		// after ten ticks and the second chat make three, so the 20 ticks reopen none.
		assertEquals("and none reopened", 3, output().split("\\[Alice sees\\]").length - 1);
		server.click("Alice", 0);
		server.chat("Alice", "hello");
		assertNull("passed", window("Alice"));
	}

	@Test
	public void clickOutsideTheWindowNeitherPassesNorKicks() throws Exception {
		start(null);
		server.join("Alice", "127.0.0.1");
		server.tick(10);
		// Slot -999 is outside the window, so the click event has no item; the window must stay
		// open with no pass message, no kick and no SEVERE line logged.
		server.click("Alice", -999);
		assertNotNull(window("Alice"));
		assertFalse(output().contains("Thanks"));
		assertFalse(output().contains("was kicked"));
		assertFalse(output().contains("SEVERE"));
	}
}
