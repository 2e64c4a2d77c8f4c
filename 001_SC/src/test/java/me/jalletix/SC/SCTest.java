/*
 * Checks the configurable captcha plug-in from outside. Each test starts it, optionally with
 * config text, then plays joins, ticks, clicks, chats and closes, and checks the printed output
 * and the window the player has open. Delays are counted in scheduler ticks, so tick calls on both
 * sides of an assertion pin an exact delay.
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

// One test a job of the configurable version, through the stand-in server
public class SCTest extends PluginHarness {
	@Test
	public void enableWritesEveryDefaultAndDisableIsLogged() throws Exception {
		File root = start(null);
		assertTrue(output().contains("[SC] Enabled v1.0"));
		String config = savedConfig(root);
		// start got no config text here, so finding every key in the saved file shows that the
		// defaults are written out; the last two keys are also checked with their default values.
		for (String key : new String[] { "captcha-title:", "red-wool-text:", "green-wool-text:", "Captcha: always", "maxplayersfromsameip: 2" }) {
			assertTrue(key, config.contains(key));
		}
		server.stop();
		assertTrue(output().contains("[SC] Disabled v1.0"));
	}

	@Test
	public void captchaOpensTenTicksAfterJoinWithTheConfiguredTexts() throws Exception {
		start("captcha-title: Check\ngreen-wool-text: Human\n");
		server.join("Alice", "127.0.0.1");
		// Nine ticks show no window and the tenth opens it, so the delay is exactly ten ticks.
		server.tick(9);
		assertNull(window("Alice"));
		server.tick(1);
		Inventory window = window("Alice");
		// The title and the green text come from the config given to start, while the red text,
		// not set there, keeps its default.
		assertEquals(ChatColor.RED + "Check", window.getName());
		assertEquals(9, window.getSize());
		int green = green("Alice");
		for (int slot = 0; slot < 9; slot++) {
			String name = window.getItem(slot).getItemMeta().getDisplayName();
			if (slot == green) {
				assertEquals(ChatColor.GREEN + "Human", name);
			} else {
				// Each slot but the green one must hold wool with data value 14.
				assertEquals(14, window.getItem(slot).getDurability());
				assertEquals(ChatColor.RED + "I'm a bot! Fake clicking can get you banned!", name);
			}
		}
	}

	@Test
	public void greenClickPassesAndKeepsTheWoolInItsSlot() throws Exception {
		start(null);
		assertGreenClickPasses("Alice");
		// 300 ticks cover the timeout tested below, so a pass must stop both the reopen and the
		// timeout kick.
		server.tick(300);
		assertNull("no reopen and no timeout", window("Alice"));
		assertFalse(output().contains("Alice was kicked"));
	}

	@Test
	public void dailyAndFirstJoinModesRememberAPass() throws Exception {
		start("Captcha: daily\n");
		server.join("Alice", "127.0.0.1");
		server.tick(10);
		server.click("Alice", green("Alice"));
		// In daily mode a rejoin on the day of the pass asks nothing, while a rejoin after
		// passedYesterday asks again.
		rejoin("Alice");
		assertNull(window("Alice"));
		passedYesterday();
		rejoin("Alice");
		assertNotNull("passed yesterday", window("Alice"));

		// The second start switches to firstjoin mode: leaving without passing means the next join
		// asks again, and only a pass ends that.
		start("Captcha: firstjoin\n");
		server.join("Bob", "127.0.0.1");
		server.tick(10);
		rejoin("Bob");
		assertNotNull("left without passing", window("Bob"));
		server.click("Bob", green("Bob"));
		rejoin("Bob");
		assertNull("played before and passed", window("Bob"));
	}

	@Test
	public void wrongClicksKickFourTimesThenTempbanAndTellStaff() throws Exception {
		start(null);
		assertWrongClicksKickThenTempban("Wrong Captcha 1/4", "Wrong Captcha! 2/4", "Wrong Captcha! 3/4", "Wrong Captcha 4/4 FINAL WARNING");
	}

	@Test
	public void closingTheWindowReopensItTwoTicksLater() throws Exception {
		start(null);
		server.join("Alice", "127.0.0.1");
		server.tick(10);
		// The warning comes at once, but the window returns only on the second tick after closing.
		server.close("Alice");
		assertTrue(output().contains("[to Alice] You can't close the menu!!!!"));
		server.tick(1);
		assertNull(window("Alice"));
		server.tick(1);
		assertEquals(ChatColor.RED + "[ServerCaptcha]", window("Alice").getName());
	}

	@Test
	public void captchaLeftOpenForThreeHundredTicksKicks() throws Exception {
		start(null);
		server.join("Alice", "127.0.0.1");
		server.tick(10);
		// The window opened at tick 10; 299 more ticks are not enough, and the 300th kicks.
		server.tick(299);
		assertFalse(output().contains("Alice was kicked"));
		server.tick(1);
		assertTrue(output().contains("Alice was kicked: It took you too long to complete the captcha!"));
	}

	@Test
	public void chatWhileTheWindowIsOpenKicks() throws Exception {
		start(null);
		server.join("Alice", "127.0.0.1");
		server.tick(10);
		server.chat("Alice", "hi");
		assertTrue(output().contains("Alice was kicked: You can't talk while the GUI is open!"));
		// A kicked player may join again, and after a pass the chat is no longer cancelled, so the
		// line is printed.
		server.join("Alice", "127.0.0.1");
		server.tick(10);
		server.click("Alice", green("Alice"));
		server.chat("Alice", "hello");
		assertTrue(output().endsWith("<Alice> hello\n"));
	}

	@Test
	public void joinIsKickedWhenItsAddressHasTheMostPlayersOnline() throws Exception {
		start(null);
		server.join("Alice", "127.0.0.1");
		server.join("Bob", "127.0.0.1");
		server.join("Carol", "127.0.0.2");
		assertFalse(output().contains("was kicked"));
		server.join("Dave", "127.0.0.1");
		assertTrue(output().contains("Dave was kicked: Too many players online for your IP!"));
	}
}
