// Stand-in of the Bukkit API's EventPriority: the one priority SpoutAFK uses.
package org.bukkit.event;

public enum EventPriority
{
	MONITOR
}
