// Stand-in of the Bukkit API's BukkitScheduler: repeating tasks on a background thread, in ticks of
// 50 ms, cancelled by plug-in.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler
{
	private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(task ->
	{
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		return thread;
	});
	private final Map<Plugin, List<Future<?>>> tasks = new HashMap<Plugin, List<Future<?>>>();

	public synchronized void scheduleAsyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period)
	{
		tasks.computeIfAbsent(plugin, key -> new ArrayList<Future<?>>())
			.add(executor.scheduleAtFixedRate(task, delay * 50, period * 50, TimeUnit.MILLISECONDS));
	}

	public synchronized void cancelTasks(Plugin plugin)
	{
		for (Future<?> task : tasks.getOrDefault(plugin, List.of()))
		{
			task.cancel(false);
		}
		tasks.remove(plugin);
	}
}
