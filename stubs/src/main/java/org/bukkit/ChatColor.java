// Stand-in of the Bukkit API's ChatColor: the two colours SpoutAFK uses, as their colour codes.
package org.bukkit;

public enum ChatColor
{
	RED('c'), WHITE('f');

	private final char code;

	ChatColor(char code)
	{
		this.code = code;
	}

	@Override
	public String toString()
	{
		return "\u00a7" + code;
	}
}
