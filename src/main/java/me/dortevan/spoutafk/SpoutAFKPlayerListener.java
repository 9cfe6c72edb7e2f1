/*
 * Feeds player activity into the plugin's maps and holds the two checks that the timer and
 * /forcecheck run. Moving refreshes the activity time, joining seeds a false AFK entry and
 * quitting drops both entries, so the maps cover online players only. checkIfAFK marks players
 * whose stillness reaches afkTime.
 */
package me.dortevan.spoutafk;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class SpoutAFKPlayerListener implements Listener {

	public SpoutAFK plugin;
	
	public SpoutAFKPlayerListener(SpoutAFK instance)
	{
		this.plugin = instance;
	}

    public void checkIfAFK()
    {
    	if(plugin.verbose)
    	{
    		plugin.log.info("[SpoutAFK] Checking for AFK-ness...");
    	}
    	for(Player ply : plugin.getServer().getOnlinePlayers())
    	{
    		// With afkTime 250000, a player who was last active 260000 ms ago and is not flagged
    		// AFK is switched; one at 240000 ms is left alone.
    		if(plugin.getStillTime(ply) >= plugin.afkTime && !plugin.isAFK(ply))
    		{
    			plugin.setAFK(ply, true,false);
    			ply.sendMessage(ChatColor.RED + "You have gone auto-AFK type /back to go un-AFK.");
    		}
    	}
    	
    }
    public void checkAFKMap()
    {
    	if(plugin.verbose)
    	{
    		plugin.log.info("[SpoutAFK] Checking AFK vs MAP...");
    	}
    	for (Player pl : plugin.getServer().getOnlinePlayers()) 
		{
			// Passes each flagged player back through setAFK with silent set, so nobody is
			// messaged.
			if (plugin.isAFK(pl)) 
			{
				plugin.setAFK(pl,true,true);
			}
		}
    }   
    
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerMove(PlayerMoveEvent event)
    {
    	if(plugin.isAFK(event.getPlayer()) && plugin.onMove)
    	{
    		// Compares block coordinates, so turning the head or moving within one block does not
    		// end AFK; height is ignored.
    		Integer moveX = event.getFrom().getBlockX() - event.getTo().getBlockX();
    		Integer moveZ = event.getFrom().getBlockZ() - event.getTo().getBlockZ();
    		plugin.log.info("moveX" + moveX + "\n" + "moveZ: " + moveZ);   		
    		if(Math.abs(moveX) >= 1 || Math.abs(moveZ) >= 1)
    		{
    			plugin.setAFK(event.getPlayer(),false,false);
    		}
    		    		
    	}
    	// Runs for every move, after the AFK check, so any move event counts as activity.
    	plugin.recordActivity(event.getPlayer());
    }
    
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin(PlayerJoinEvent event)
    {
    	final Player player = event.getPlayer();
    	plugin.AFKPlayers.put(player.getName(),false);
    	plugin.recordActivity(player);
    }
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent event)
    {
    	plugin.AFKPlayers.remove(event.getPlayer().getName());
    	plugin.PTimes.remove(event.getPlayer().getName());
    }
}
