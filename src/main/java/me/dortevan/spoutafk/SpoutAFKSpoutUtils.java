/*
 * Shows or removes the Spout on-screen AFK label and turns the alignment text from the config into
 * a WidgetAnchor. Each show builds a new red label from afkText and attaches it to the player's
 * main screen under this plugin. Hiding removes the widgets this plugin attached there.
 */
package me.dortevan.spoutafk;

import org.getspout.spoutapi.gui.Color;
import org.getspout.spoutapi.gui.GenericLabel;
import org.getspout.spoutapi.gui.WidgetAnchor;
import org.getspout.spoutapi.player.SpoutPlayer;

public class SpoutAFKSpoutUtils {

	SpoutAFK plugin;
	public SpoutAFKSpoutUtils (SpoutAFK plugin)
	{
		this.plugin = plugin;
	}
	
	public WidgetAnchor textAlignment = WidgetAnchor.TOP_LEFT;
	 public void showAFKHUD(Boolean show,SpoutPlayer splayer)
	 {
		 if(!plugin.spoutEnabled)
		 {
			 return;
		 }
		 GenericLabel afktext = new GenericLabel(plugin.afkText);
		 if(show)
		 {
		     afktext.setTextColor(new Color(1.0f, 0.0f, 0.0f, 1.0f));
		     // With anchors, the label is anchored at textAlignment and offset by textX and textY;
		     // otherwise those values are absolute screen coordinates.
		     if(plugin.useAnchor)
		     {
		    	 afktext.setAlign(textAlignment).setAnchor(textAlignment);
		    	 afktext.shiftXPos(plugin.textX);
		    	 afktext.shiftYPos(plugin.textY);
		     }
		     else
		     {
		     	afktext.setX(plugin.textX);
		     	afktext.setY(plugin.textY);
		     }
		     afktext.setVisible(true);
			 splayer.getMainScreen().attachWidget(plugin, afktext);
			
		 }
		 else
		 {
			 splayer.getMainScreen().removeWidgets(plugin);
		 }
	 }
	 
	 /**
	  * The prefix picks the row and the suffix picks the column, case-sensitively: "center_right"
	  * gives CENTER_RIGHT, "bottom" gives BOTTOM_CENTER, and anything unmatched gives TOP_LEFT.
	  */
	 public WidgetAnchor getAlignment(String alignment)
		{
			if(alignment.startsWith("top_") || alignment.equals("top"))
			{
				// A top entry without a left or right suffix, such as "top_middle", is centered.
				if(alignment.endsWith("_left"))
				{
					return WidgetAnchor.TOP_LEFT;
				}
				else if(alignment.endsWith("_right"))
				{
					return WidgetAnchor.TOP_RIGHT;
				}
				else
				{
					return WidgetAnchor.TOP_CENTER;
				}
			}
			else if(alignment.startsWith("middle_") || alignment.startsWith("center_")|| alignment.equals("center") || alignment.equals("middle"))
			{
				if(alignment.endsWith("_left"))
				{
					return WidgetAnchor.CENTER_LEFT;
				}
				else if(alignment.endsWith("_right"))
				{
					return WidgetAnchor.CENTER_RIGHT;
				}
				else
				{
					return WidgetAnchor.CENTER_CENTER;
				}
			}
			else if(alignment.startsWith("bottom_") || alignment.equals("bottom"))
			{
				if(alignment.endsWith("_left"))
				{
					return WidgetAnchor.BOTTOM_LEFT;
				}
				else if(alignment.endsWith("_right"))
				{
					return WidgetAnchor.BOTTOM_RIGHT;
				}
				else
				{
					return WidgetAnchor.BOTTOM_CENTER;
				}	
			}
			else
			{
				return WidgetAnchor.TOP_LEFT;
			}
		}
	 
}
