// Stand-in of the Bukkit API's CommandSender: whoever types a command, the console or a player.
package org.bukkit.command;

public interface CommandSender
{
	void sendMessage(String message);
}
