// Stand-in of the Bukkit API's Player: prints each message the player receives and each change
// that the player's screen would show.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender
{
	public final Set<String> permissions = new HashSet<String>();
	private final String name;
	private final PrintStream out;
	private String displayName;

	public Player(String name, PrintStream out)
	{
		this.name = name;
		this.out = out;
		displayName = name;
	}

	public String getName()
	{
		return name;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
		show("display name: " + displayName);
	}

	/**
	 * Only prints the list name and keeps it nowhere, unlike Bukkit, where getPlayerListName
	 * returns it afterwards.
	 */
	public void setPlayerListName(String listName)
	{
		show("list name: " + listName);
	}

	public boolean hasPermission(String permission)
	{
		return permissions.contains(permission);
	}

	public void sendMessage(String message)
	{
		out.println("[" + name + "] " + message);
	}

	public void show(String change)
	{
		sendMessage("* " + change);
	}
}
