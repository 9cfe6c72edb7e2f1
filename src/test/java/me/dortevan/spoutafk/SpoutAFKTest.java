package me.dortevan.spoutafk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.getspout.spoutapi.gui.WidgetAnchor;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs SpoutAFK in the stand-in server, loaded from plugin.yml as the start does, with Bob and
 * Carol online before it is enabled.
 */
public class SpoutAFKTest
{
	/**
	 * Gives each test a fresh plugins folder, so no config survives from one test to the next.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Collects everything the server and its players print; the § colour codes survive because
	 * both writing and reading use UTF-8.
	 */
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private Server server;
	private SpoutAFK plugin;

	/**
	 * With no config lines, nothing is written and enabling writes the defaults. Bob and Carol
	 * join before any default permissions are known, and get them from load's pass over the online
	 * players.
	 */
	private void start(boolean spout, String... configLines) throws Exception
	{
		if (configLines.length > 0)
		{
			// The parent must exist before Files.write; its name is the data folder that load
			// derives from the plugin's name in plugin.yml.
			configFile().getParentFile().mkdirs();
			Files.write(configFile().toPath(), List.of(configLines));
		}
		server = new Server(folder.getRoot(), new PrintStream(output, true, "UTF-8"), spout);
		server.type("join Bob");
		server.type("join Carol");
		// Needs the compiled plugin and its plugin.yml under target/classes; load calls onEnable
		// before returning.
		plugin = (SpoutAFK) server.load(new File("target/classes"));
	}

	private File configFile()
	{
		return new File(folder.getRoot(), "SpoutAFK/config.yml");
	}

	/**
	 * Types the lines and returns what they printed.
	 */
	private String type(String... lines) throws Exception
	{
		// Whatever the timer printed since the last reset is dropped here as well.
		output.reset();
		for (String line : lines)
		{
			server.type(line);
		}
		return output.toString("UTF-8");
	}

	@After
	public void stop() throws Exception
	{
		// Null when the test never started a server, as in the alignment test.
		if (server != null)
		{
			server.type("stop");
		}
	}

	@Test
	public void enableWritesEveryDefaultAndSeedsOnlinePlayers() throws Exception
	{
		start(true);
		String config = Files.readString(configFile().toPath());
		// Checks the key order and the four-space indent as well as the values.
		assertTrue(config, config.startsWith("# SpoutAFK Config\ndelays:\n    afktime: 250000\n    afkcheck: 6000\n"));
		assertTrue(config, config.contains("    text-alignment: TOP_LEFT\n") && config.contains("useSpout: true"));
		assertEquals(false, plugin.AFKPlayers.get("Bob"));
		assertEquals(false, plugin.AFKPlayers.get("Carol"));
		assertTrue(plugin.PTimes.containsKey("Bob") && plugin.PTimes.containsKey("Carol"));
	}

	@Test
	public void afkShowsListNameOfTenLettersHudTitleAndDisplayNameOnce() throws Exception
	{
		start(true);
		String shown = type("join Maximilian_99", "Maximilian_99 /afk");
		assertTrue(shown, shown.contains("[Bob] §cMaximilian_99 has gone AFK.\n") && shown.contains("list name: (AFK) Maximilian\n"));
		assertTrue(shown, shown.contains("HUD label attached: \"You are afk. Type /back to go un-afk.\", Color[red=1.0, green=0.0, blue=0.0, alpha=1.0], TOP_LEFT"));
		assertTrue(shown, shown.contains("title: §c(AFK)\nMaximilian_99\n") && shown.contains("display name: §c(AFK) Maximilian_99§f"));
		assertEquals("[Maximilian_99] §cYou're already AFK!\n", type("Maximilian_99 /afk"));
		assertTrue(type("Bob /afk").contains("list name: (AFK) Bob\n"));
	}

	@Test
	public void backUndoesAfkAndRestoresTheOwnDisplayName() throws Exception
	{
		start(true);
		type("join Alice", "Alice /afk");
		String shown = type("Alice /back");
		assertTrue(shown, shown.contains("[Bob] §cAlice has become un-AFK.\n") && shown.contains("list name: Alice\n"));
		assertTrue(shown, shown.contains("HUD label removed") && shown.contains("title reset"));
		assertEquals("Alice", server.getPlayer("Alice").getDisplayName());
		// Because /back restored the plain name, the next /afk adds the prefix once rather than
		// twice.
		assertEquals("[Alice] §cYou're already un-AFK!\n", type("Alice /back"));
		type("Alice /afk");
		assertEquals("§c(AFK) Alice§f", server.getPlayer("Alice").getDisplayName());
	}

	@Test
	public void timerTimeRestartsTheTimerThatSendsIdlePlayersAfkOnTheMainThreadUntilDisabled() throws Exception
	{
		start(true);
		assertEquals("[Alice] /timerTime <ticks>\n", type("join Alice", "Alice /timerTime"));
		assertEquals("[Alice] /afkTime <milliseconds>\n", type("Alice /afktime"));
		// Holds the server lock that typed lines and sync tasks both take, so the 1-tick (50 ms)
		// timer cannot run during the 800 ms wait even though Alice passes the 300 ms idle limit.
		synchronized (server)
		{
			type("Alice /afkTime 300", "Alice /timerTime 1");
			Thread.sleep(800);
			assertEquals("", output.toString("UTF-8"));
		}
		// Once the lock is released, the next run of the timer sends Alice auto-AFK.
		Thread.sleep(1000);
		assertTrue(output.toString("UTF-8").contains("[Alice] §cYou have gone auto-AFK type /back to go un-AFK.\n"));
		type("move Alice 0 0 0", "Alice /back");
		type("stop");
		// The stop line reset the output, so anything found here would come from a timer that
		// outlived the disable.
		Thread.sleep(600);
		assertEquals("", output.toString("UTF-8"));
	}

	@Test
	public void forcecheckSendsIdlePlayersAfkAndNoUsage() throws Exception
	{
		start(true);
		// An idle limit of 0 makes Alice idle at once for the forced check.
		String shown = type("join Alice", "Alice /afkTime 0", "/forcecheck");
		assertTrue(shown, shown.contains("[Alice] §cYou have gone auto-AFK"));
		// No usage line shows that onCommand returned true.
		assertFalse(shown, shown.contains("/forcecheck"));
	}

	@Test
	public void onlyCrossingABlockOnXOrZEndsAfkAndOnlyWithOnMoveUnafk() throws Exception
	{
		start(true);
		// Without onMove-unafk, even a 5-block move keeps Alice AFK.
		type("join Alice", "Alice /afk", "move Alice 5 0 5");
		assertTrue(plugin.AFKPlayers.get("Alice"));
		start(true, "onMove-unafk: true");
		type("join Alice", "Alice /afk");
		plugin.PTimes.put("Alice", 0L);
		// x and z stay in block 0 (floor of 0.9), and a height change from 0 to 70 does not count.
		type("move Alice 0.9 0 0.9", "move Alice 0.9 70 0.9");
		assertTrue(plugin.AFKPlayers.get("Alice"));
		assertTrue(plugin.PTimes.get("Alice") > 0);
		// z going from 0.9 to 1.1 moves from block 0 to block 1, which ends AFK.
		assertTrue(type("move Alice 0.9 70 1.1").contains("[Bob] §cAlice has become un-AFK."));
	}

	@Test
	public void joinAndQuitKeepBothMaps() throws Exception
	{
		start(false);
		type("join Alice");
		assertEquals(false, plugin.AFKPlayers.get("Alice"));
		assertTrue(plugin.PTimes.containsKey("Alice"));
		type("quit Alice");
		assertFalse(plugin.AFKPlayers.containsKey("Alice") || plugin.PTimes.containsKey("Alice"));
	}

	@Test
	public void reloadafkReadsConfigWritesBackMissingKeysAndRestartsTheTimer() throws Exception
	{
		start(true);
		// Leaves out every key but the delays, so the reload must write the missing ones back
		// while keeping 0 and 1.
		Files.writeString(configFile().toPath(), "delays:\n    afktime: 0\n    afkcheck: 1\n");
		assertTrue(type("join Alice", "Alice /reloadafk").contains("[Alice] §cSpoutAFK has reloaded config.\n"));
		Thread.sleep(1000);
		assertTrue(output.toString("UTF-8").contains("[Alice] §cYou have gone auto-AFK"));
		String config = Files.readString(configFile().toPath());
		assertTrue(config, config.startsWith("# SpoutAFK Config\ndelays:\n    afktime: 0\n    afkcheck: 1\n") && config.contains("verbose: false"));
	}

	@Test
	public void settingsInConfigTakeEffect() throws Exception
	{
		List<String> log = new ArrayList<String>();
		// Collects the messages sent to the global "Minecraft" logger, where verbose output goes.
		Handler handler = new Handler()
		{
			public void publish(LogRecord record)
			{
				log.add(record.getMessage());
			}

			public void flush()
			{
			}

			public void close()
			{
			}
		};
		Logger.getLogger("Minecraft").addHandler(handler);
		start(true, "delays:", "    afktime: 0", "verbose: true", "text:", "    afkText: Gone", "    text-alignment: bottom_right");
		String shown = type("join Alice", "/forcecheck");
		// Removed so the handler does not stay on the shared logger after this test.
		Logger.getLogger("Minecraft").removeHandler(handler);
		// The lower-case "bottom_right" from the file becomes BOTTOM_RIGHT; "* " is the prefix
		// Player.show adds.
		assertTrue(shown, shown.contains("[Alice] * HUD label attached: \"Gone\", Color[red=1.0, green=0.0, blue=0.0, alpha=1.0], BOTTOM_RIGHT"));
		assertTrue(log.toString(), log.contains("[SpoutAFK] Checking for AFK-ness...") && log.contains("[SpoutAFK] Checking AFK vs MAP..."));
	}

	@Test
	public void withoutSpoutOrWithUseSpoutFalseTheJobsRunWithoutHud() throws Exception
	{
		// Without the Spout plug-in, the players are plain Players and useSpout: true alone adds
		// no HUD, title or display name.
		start(false, "useSpout: true");
		String shown = type("join Alice", "Alice /afk", "Alice /back");
		assertTrue(shown, shown.contains("list name: (AFK) Alice\n") && shown.contains("list name: Alice\n"));
		assertFalse(shown, shown.contains("HUD") || shown.contains("title") || shown.contains("display name"));
		start(true, "useSpout: false");
		assertFalse(type("join Alice", "Alice /afk").contains("HUD"));
	}

	@Test
	public void consoleAndPlayersWithoutPermissionAreRefused() throws Exception
	{
		start(true);
		assertEquals("[console] Players Only.\n[console] Players Only.\n", type("/afk", "/back"));
		// Clears the permission set directly, after load has granted the defaults.
		server.getPlayer("Bob").permissions.clear();
		String refused = "[Bob] §cYou do not have permission to use this.\n";
		assertEquals(refused + refused, type("Bob /afk", "Bob /back"));
	}

	@Test
	public void getAlignmentReadsRowThenColumnAndFallsBackToTopLeft()
	{
		// A bare instance that is never loaded is enough, since no server is involved.
		SpoutAFKSpoutUtils utils = new SpoutAFK().spoutUtils;
		assertEquals(WidgetAnchor.BOTTOM_RIGHT, utils.getAlignment("bottom_right"));
		// A row with no column gives its centre: "top" becomes TOP_CENTER, and "middle" is read as
		// CENTER.
		assertEquals(WidgetAnchor.TOP_CENTER, utils.getAlignment("top"));
		assertEquals(WidgetAnchor.CENTER_LEFT, utils.getAlignment("middle_left"));
		// "Bottom" with a capital is not recognised, so the whole value falls back to TOP_LEFT.
		assertEquals(WidgetAnchor.TOP_LEFT, utils.getAlignment("Bottom_right"));
	}
}
