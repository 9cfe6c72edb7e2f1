/*
 * Tracks how long each online player has been still and switches them in and out of AFK, either
 * through /afk and /back or from a repeating timer, updating chat, the player list name and, when
 * Spout is present, a HUD label, title and display name. The state lives in two maps keyed by
 * player name: PTimes holds the last activity time and AFKPlayers holds the AFK flag.
 * SpoutAFKPlayerListener writes them on move, join and quit, and the timer's checks read them.
 * onEnable must detect Spout before loading the config, load the config before starting the timer,
 * and seed the players already online last.
 */
package me.dortevan.spoutafk;

import java.io.File;
import java.util.HashMap;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.getspout.spoutapi.player.SpoutPlayer;

public class SpoutAFK extends JavaPlugin {

	public YamlConfiguration config = null;
    public File configFile = null;

	/**
	 * Milliseconds; checkIfAFK compares it with getStillTime, so the default 250000 is 250 seconds
	 * of stillness.
	 */
	public Long afkTime = (long) 250000;
	/**
	 * Server ticks between timer runs; 6000 ticks is five minutes at the nominal 20 ticks per
	 * second.
	 */
	public Long afkCheckTime = (long) 6000;
	public boolean onMove = false;
	public boolean verbose = false;
	public boolean useAnchor = false;
	public boolean spoutEnabled = true;

	public int textX = 0;
	public int textY = 0;

	public String afkText = "You are afk. Type /back to go un-afk.";
	
	/**
	 * Maps player name to the AFK flag; joining and going un-AFK store false, so an entry does not
	 * mean the player is AFK.
	 */
	public HashMap<String,Boolean> AFKPlayers = new HashMap<String,Boolean>();
	/**
	 * Maps player name to the System.currentTimeMillis() of the last recorded activity.
	 */
	public HashMap<String,Long> PTimes = new HashMap<String,Long>();
	Logger log = Logger.getLogger("Minecraft");
	
	private SpoutAFKPlayerListener playerListener = new SpoutAFKPlayerListener(this);
	private SpoutAFKConfigListener cfgListener = new SpoutAFKConfigListener(this);
	public SpoutAFKSpoutUtils spoutUtils = new SpoutAFKSpoutUtils(this);
	
	public void onEnable()
	{
		PluginManager pm = getServer().getPluginManager();
		
		// Spout is detected only here; the config can later turn spoutEnabled off but never on.
		if(checkSpout(pm))
		{
			spoutEnabled = true;
		}
		else
		{	
			log.info("[SpoutAFK] Spout is not installed!");
			log.info("[SpoutAFK] Reverting to non-Spout mode.");
			spoutEnabled = false;
		}
	
		// Loads afkCheckTime and the alignment before the log line and startTimer use them.
		setupConfigs();
		log.info("[SpoutAFK] Anchor set to: " + spoutUtils.textAlignment.toString());
		pm.registerEvents(playerListener, this);
		startTimer();
		// Gives players already online when the plugin starts an entry in both maps; with no entry
		// yet, setAFK(false) takes its un-AFK path silently and stores false.
		for (Player pl : getServer().getOnlinePlayers())
		{
			setAFK(pl,false,true);
			recordActivity(pl);
		}
	}
	@Override
	public void onDisable() 
	{
		this.getServer().getScheduler().cancelTasks(this);
	}
	public boolean checkSpout(PluginManager pm)
	{
		Plugin spout = pm.getPlugin("Spout");
		if (spout != null)
		{
			return true;
		}
		return false;
	}
	
	public void setupConfigs() 
	{
		 configFile = new File(getDataFolder(), "config.yml");
		 config = YamlConfiguration.loadConfiguration(configFile);
		 config.options().indent(4);
		 cfgListener.load();
	}
	
	
	public void startTimer()
	{
		// Sync repeating task: both checks run on the main server thread, as the player events do,
		// first after one period, then every afkCheckTime ticks.
		getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
	    	public void run() {
	    		playerListener.checkIfAFK();
	    		playerListener.checkAFKMap();
	    }
	    }, afkCheckTime, afkCheckTime);
	}
	
	
	
	 public void recordActivity(Player ply)
	   {
			// Overwrites the previous time, so stillness is measured from the latest event.
			PTimes.put(ply.getName(), System.currentTimeMillis());

	   }
	   /**
	    * Returns milliseconds since the player's last recorded activity, or 0 while nobody has a
	    * recorded time.
	    */
	   public long getStillTime(Player ply)
	   {
		   if(!this.PTimes.isEmpty())
		   {
		   return System.currentTimeMillis() - this.PTimes.get(ply.getName());
		   }
		   return 0;
	   }
	   /**
	    * Returns false while the map is empty; otherwise returns the stored flag for the player's
	    * name.
	    */
	   public boolean isAFK(Player ply)
	   {
		   if(!this.AFKPlayers.isEmpty())
		   {
			   return this.AFKPlayers.get(ply.getName());
		   }
		   return false;
			   
	   }
	   
	   /**
	    * Both branches return true; silent suppresses only the chat messages, while the logging,
	    * map, list-name and Spout changes still happen.
	    */
	   public boolean setAFK(Player ply, Boolean afk, Boolean silent)
	   {
		 	String pdname = ply.getDisplayName();
		 	String pname = ply.getName();
		 	
		   if(afk)
		   {
			   // Going AFK applies only when the player is not already flagged; otherwise the
			   // player is just told so.
			   if(this.AFKPlayers.isEmpty() || !isAFK(ply))
			   {
				   if(!silent)
				   {
				   for(Player pl : this.getServer().getOnlinePlayers())
				   {
					   pl.sendMessage(ChatColor.RED+ pname +" has gone AFK.");
				   }
				   }
				   
				   log.info("[SpoutAFK] " + pname + " has gone AFK.");
				   AFKPlayers.put(ply.getName(), true);
				   
				   // Caps the name at 10 characters so that with the six-character "(AFK) " prefix
				   // the list name is at most 16; a 13-character name keeps its first 10.
				   if(ply.getName().length() > 10)
				   {
					   ply.setPlayerListName("(AFK) " + pname.substring(0,10));
				   }
				   else
				   {
					   ply.setPlayerListName("(AFK) " + pname);
				   }
				   // The SpoutPlayer cast relies on spoutEnabled being true only when the Spout
				   // plugin was found at enable.
				   if(spoutEnabled)
					{
					   SpoutPlayer sply = (SpoutPlayer) ply;
					   spoutUtils.showAFKHUD(true,sply);
					   sply.setTitle(ChatColor.RED+"(AFK)"  + "\n" +  pdname);
					   sply.setDisplayName(ChatColor.RED+"(AFK) "  + pdname + ChatColor.WHITE);
					}
				   return true;
			   }
			   else
			   {
					if(!silent)
					{
						ply.sendMessage(ChatColor.RED + "You're already AFK!");
					}
				   return true;
			   }
		   }
		   else if(!afk)
		   {
			   // This path is also taken when the player has no entry yet, which is how onEnable
			   // seeds newly tracked players.
			   if(!this.AFKPlayers.containsKey(pname) || isAFK(ply))
			   {
				   if(!silent)
				   {
				   for(Player pl : this.getServer().getOnlinePlayers())
				   {
					   
					   pl.sendMessage(ChatColor.RED+pname+" has become un-AFK.");
				   }
				   }
				   log.info("[SpoutAFK] " + pname + " has gone un-AFK.");
				   AFKPlayers.put(ply.getName(), false);
				   ply.setPlayerListName(pname);
				   if(spoutEnabled)
					{
					   SpoutPlayer sply = (SpoutPlayer) ply;
					   spoutUtils.showAFKHUD(false,sply);
					   // Resets the display name to the account name, not to the display name read
					   // at the top of this call.
					   sply.setDisplayName(pname);
					   sply.resetTitle();				   
				   }
				   return true;
			   }
			   else
			   {
					if(!silent)
					{
				   ply.sendMessage(ChatColor.RED+ "You're already un-AFK!");
					}
				   return true;
			   }
		   }
		   
		   
		   return false;
	   }
	   
	   @Override
		public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) 
		{
			Player player = null;
			if (sender instanceof Player) 
			{
				player = (Player) sender;
			}
			if (cmd.getName().equalsIgnoreCase("forcecheck")) 
			{
				playerListener.checkIfAFK();
	    		playerListener.checkAFKMap();
	    		return true;
			}
			if (cmd.getName().equalsIgnoreCase("reloadafk")) 
			{
				setupConfigs();
				
				// Cancels the old task before starting one with the reloaded afkCheckTime, so only
				// one timer runs.
				this.getServer().getScheduler().cancelTasks(this);
				startTimer();

				log.info("[SpoutAFK] Reloaded");
				
				
				if (player != null)
				{
					player.sendMessage(ChatColor.RED + "SpoutAFK has reloaded config.");
				}
				return true;
			}
			
			if (cmd.getName().equalsIgnoreCase("afkTime")) 
			{
				if (player == null) 
				{
					return true;
				}
				if (args.length == 0 || args[0] == null) 
				{
					// Returning false makes Bukkit show the command's usage text.
					return false;
				}
				// The value is in milliseconds and is not written to the config, so /reloadafk
				// restores the file value; a non-numeric argument makes parseLong throw.
				this.afkTime = Long.parseLong(args[0]);
				return true;
			}
			if (cmd.getName().equalsIgnoreCase("timerTime")) 
			{
				if (player == null) 
				{
					return true;
				}
				if (args.length == 0 || args[0] == null) 
				{
					return false;
				}
				// Ticks; the timer must be restarted because its period is fixed when the task is
				// scheduled.
				this.afkCheckTime = Long.parseLong(args[0]);
				this.getServer().getScheduler().cancelTasks(this);
				this.startTimer();
				return true;
			}
			
			if (cmd.getName().equalsIgnoreCase("afk")) 
			{
				if (player == null) 
				{
					sender.sendMessage("Players Only.");
					return true;
				}
				if (player.hasPermission("spoutafk.afk")) 
				{
				return setAFK(player,true,false);
				} 
				else 
				{
					sender.sendMessage(ChatColor.RED + "You do not have permission to use this.");
				}
				return true;
			}
			
			if (cmd.getName().equalsIgnoreCase("back")) 
			{
				if (player == null) 
				{
					sender.sendMessage("Players Only.");
					return true;
				}
				if (player.hasPermission("spoutafk.back")) 
				{
				return setAFK(player,false,false);
				} 
				else 
				{
					sender.sendMessage(ChatColor.RED + "You do not have permission to use this.");
				}
				return true;
			}
			return false;
		}

}
