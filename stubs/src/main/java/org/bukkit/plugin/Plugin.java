// Stand-in of the Bukkit API's Plugin: what the server and the Spout API know a plug-in by.
package org.bukkit.plugin;

public interface Plugin
{
}
