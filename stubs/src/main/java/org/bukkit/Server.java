// Stand-in of a Bukkit server, and the program that starts it: it loads one plug-in jar as a server
// does, then reads lines from standard input in which a person plays the players and the console:
// "join NAME", "move NAME X Y Z", "quit NAME", "NAME /COMMAND ARGS...", "/COMMAND ARGS...", "stop".
// With Spout (the default; --no-spout leaves it out) a plug-in named "Spout" is installed and the
// players are SpoutPlayers.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.getspout.spoutapi.player.SpoutPlayer;
import org.yaml.snakeyaml.Yaml;

public class Server
{
	private final File pluginsFolder;
	private final PrintStream out;
	private final boolean spout;
	private final CommandSender console;
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler(this);
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final Map<String, Location> locations = new HashMap<String, Location>();
	private final List<String> defaultPermissions = new ArrayList<String>();
	private Map<String, Map<String, Object>> commands;
	private JavaPlugin plugin;

	public Server(File pluginsFolder, PrintStream out, boolean spout)
	{
		this.pluginsFolder = pluginsFolder;
		this.out = out;
		this.spout = spout;
		console = message -> out.println("[console] " + message);
		if (spout)
		{
			pluginManager.addPlugin("Spout", new Plugin()
			{
			});
		}
	}

	public PluginManager getPluginManager()
	{
		return pluginManager;
	}

	public BukkitScheduler getScheduler()
	{
		return scheduler;
	}

	public Collection<Player> getOnlinePlayers()
	{
		return players.values();
	}

	public Player getPlayer(String name)
	{
		return players.get(name);
	}

	/**
	 * Loads the plug-in from a jar or a classes folder by its plugin.yml, and enables it.
	 */
	@SuppressWarnings("unchecked")
	public synchronized JavaPlugin load(File jar) throws Exception
	{
		ClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml"))
		{
			description = new Yaml().load(in);
		}
		commands = (Map<String, Map<String, Object>>) description.get("commands");
		((Map<String, Map<String, Object>>) description.get("permissions")).forEach((permission, settings) ->
		{
			if (Boolean.TRUE.equals(settings.get("default")))
			{
				defaultPermissions.add(permission);
			}
		});
		getOnlinePlayers().forEach(player -> player.permissions.addAll(defaultPermissions));
		String name = (String) description.get("name");
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(pluginsFolder, name));
		pluginManager.addPlugin(name, plugin);
		plugin.onEnable();
		return plugin;
	}

	/**
	 * Does what one typed line says, on the main thread. Returns false once the line stops the server.
	 */
	public synchronized boolean type(String line) throws Exception
	{
		String[] words = line.trim().split("\\s+");
		if (words[0].startsWith("/"))
		{
			command(console, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
		else if (words.length > 1 && words[1].startsWith("/"))
		{
			command(players.get(words[0]), words[1], Arrays.copyOfRange(words, 2, words.length));
		}
		else if (words[0].equals("join"))
		{
			Player player = spout ? new SpoutPlayer(words[1], out) : new Player(words[1], out);
			player.permissions.addAll(defaultPermissions);
			players.put(words[1], player);
			locations.put(words[1], new Location(0, 0, 0));
			pluginManager.callEvent(new PlayerJoinEvent(player));
		}
		else if (words[0].equals("move"))
		{
			Location to = new Location(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
			pluginManager.callEvent(new PlayerMoveEvent(players.get(words[1]), locations.put(words[1], to), to));
		}
		else if (words[0].equals("quit"))
		{
			pluginManager.callEvent(new PlayerQuitEvent(players.get(words[1])));
			players.remove(words[1]);
		}
		else if (words[0].equals("stop"))
		{
			plugin.onDisable();
			return false;
		}
		return true;
	}

	/**
	 * Runs the plug-in's command that plugin.yml names, in any case, and sends its usage when
	 * onCommand returns false.
	 */
	private void command(CommandSender sender, String typed, String[] args)
	{
		String label = typed.substring(1);
		for (Map.Entry<String, Map<String, Object>> command : commands.entrySet())
		{
			if (command.getKey().equalsIgnoreCase(label))
			{
				if (!plugin.onCommand(sender, new Command(command.getKey()), label, args))
				{
					sender.sendMessage(String.valueOf(command.getValue().get("usage")));
				}
				return;
			}
		}
		sender.sendMessage("Unknown command.");
	}

	public static void main(String[] args) throws Exception
	{
		Server server = new Server(new File("plugins"), System.out, !Arrays.asList(args).contains("--no-spout"));
		server.load(new File(args[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine())
		{
			try
			{
				if (!server.type(line))
				{
					return;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		server.type("stop");
	}
}
