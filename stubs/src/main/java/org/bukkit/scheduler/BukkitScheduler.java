// Stand-in of the Bukkit API's BukkitScheduler: repeating tasks in ticks of 50 ms, cancelled by
// plug-in. A sync task runs holding the server's main-thread lock, as typed lines do, so the two
// never run at once, and not once it is cancelled.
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
	private final Object mainThread;

	public BukkitScheduler(Object mainThread)
	{
		this.mainThread = mainThread;
	}

	public void scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period)
	{
		Future<?>[] future = new Future<?>[1];
		synchronized (mainThread)
		{
			future[0] = executor.scheduleAtFixedRate(() ->
			{
				synchronized (mainThread)
				{
					if (!future[0].isCancelled())
					{
						task.run();
					}
				}
			}, delay * 50, period * 50, TimeUnit.MILLISECONDS);
			tasks.computeIfAbsent(plugin, key -> new ArrayList<Future<?>>()).add(future[0]);
		}
	}

	public void cancelTasks(Plugin plugin)
	{
		for (Future<?> task : tasks.getOrDefault(plugin, List.of()))
		{
			task.cancel(false);
		}
		tasks.remove(plugin);
	}
}
