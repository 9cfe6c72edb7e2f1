// Stand-in of the Bukkit API's PluginManager: the installed plug-ins by name, and the listeners'
// @EventHandler methods, called for each event the server fires.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerEvent;

public class PluginManager
{
	private final Map<String, Plugin> plugins = new HashMap<String, Plugin>();
	private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<Map.Entry<Listener, Method>>();

	public void addPlugin(String name, Plugin plugin)
	{
		plugins.put(name, plugin);
	}

	public Plugin getPlugin(String name)
	{
		return plugins.get(name);
	}

	/**
	 * The plugin argument is ignored and handlers run in registration order, unlike Bukkit, which
	 * records the plugin and orders by priority.
	 */
	public void registerEvents(Listener listener, Plugin plugin)
	{
		for (Method method : listener.getClass().getMethods())
		{
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1)
			{
				handlers.add(Map.entry(listener, method));
			}
		}
	}

	public void callEvent(PlayerEvent event) throws ReflectiveOperationException
	{
		for (Map.Entry<Listener, Method> handler : handlers)
		{
			if (handler.getValue().getParameterTypes()[0].isInstance(event))
			{
				handler.getValue().invoke(handler.getKey(), event);
			}
		}
	}
}
