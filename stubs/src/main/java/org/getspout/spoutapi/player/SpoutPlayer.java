// Stand-in of the Spout API's SpoutPlayer: a Player with a title and a main screen.
package org.getspout.spoutapi.player;

import java.io.PrintStream;

import org.bukkit.entity.Player;
import org.getspout.spoutapi.gui.InGameHUD;

public class SpoutPlayer extends Player
{
	private final InGameHUD mainScreen = new InGameHUD(this);

	public SpoutPlayer(String name, PrintStream out)
	{
		super(name, out);
	}

	public void setTitle(String title)
	{
		show("title: " + title);
	}

	public void resetTitle()
	{
		show("title reset");
	}

	public InGameHUD getMainScreen()
	{
		return mainScreen;
	}
}
