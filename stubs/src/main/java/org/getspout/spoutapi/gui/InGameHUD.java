// Stand-in of the Spout API's main screen: the HUD widgets that plug-ins attach to a player's screen.
package org.getspout.spoutapi.gui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class InGameHUD
{
	private final Player owner;
	private final Map<GenericLabel, Plugin> widgets = new LinkedHashMap<GenericLabel, Plugin>();

	public InGameHUD(Player owner)
	{
		this.owner = owner;
	}

	public void attachWidget(Plugin plugin, GenericLabel widget)
	{
		widgets.put(widget, plugin);
		owner.show("HUD label attached: " + widget);
	}

	public void removeWidgets(Plugin plugin)
	{
		for (GenericLabel widget : new ArrayList<GenericLabel>(widgets.keySet()))
		{
			if (widgets.get(widget) == plugin)
			{
				widgets.remove(widget);
				owner.show("HUD label removed: " + widget);
			}
		}
	}
}
