package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.logging.Level;

import org.bukkit.plugin.java.JavaPlugin;

// Stand-in for the Bukkit API (no registry serves it): runs tasks on the server thread a number
// of ticks later, in the order they were scheduled.
public class BukkitScheduler {
	private final TreeMap<Long, List<Runnable>> tasks = new TreeMap<Long, List<Runnable>>();
	private long currentTick;
	private int lastId;

	public int scheduleSyncDelayedTask(final JavaPlugin plugin, final Runnable task, long delay) {
		Runnable run = () -> {
			try {
				task.run();
			} catch (RuntimeException e) {
				plugin.getLogger().log(Level.WARNING, "A scheduled task threw an exception", e);
			}
		};
		tasks.computeIfAbsent(currentTick + Math.max(1, delay), tick -> new ArrayList<Runnable>()).add(run);
		return ++lastId;
	}

	public void tick() {
		currentTick++;
		List<Runnable> due = tasks.remove(currentTick);
		if (due != null) {
			due.forEach(Runnable::run);
		}
	}
}
