// Stand-in for the server API.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.plugin.java.JavaPlugin;

// Runs tasks on the ticks that the server advances, 20 a second.
public class BukkitScheduler {

	private static class Task {
		final Runnable runnable;
		final long period;
		long next;

		Task(Runnable runnable, long next, long period) {
			this.runnable = runnable;
			this.next = next;
			this.period = period;
		}
	}

	private final Map<Integer, Task> tasks = new TreeMap<>();
	private long now;
	private int lastId;

	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		tasks.put(++lastId, new Task(task, now + Math.max(1, delay), 0));
		return lastId;
	}

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		tasks.put(++lastId, new Task(task, now + Math.max(1, delay), Math.max(1, period)));
		return lastId;
	}

	public void cancelTask(int taskId) {
		tasks.remove(taskId);
	}

	/**
	 * Nothing runs until a caller advances time here, while the real server ticks on its own.
	 */
	public void tick(long ticks) {
		for (long t = 0; t < ticks; t++) {
			now++;
			for (Map.Entry<Integer, Task> entry : new ArrayList<>(tasks.entrySet())) {
				Task task = entry.getValue();
				if (task.next != now || tasks.get(entry.getKey()) != task)
					continue;
				if (task.period > 0)
					task.next += task.period;
				else
					tasks.remove(entry.getKey());
				task.runnable.run();
			}
		}
	}
}
