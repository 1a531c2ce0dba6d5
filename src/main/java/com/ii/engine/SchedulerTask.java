package com.ii.engine;

/**
 * Keeps a scheduler task's id, so the task can end itself: run() cancels it.
 */
public class SchedulerTask {

	private int id;

	public void setId(int id) {
		this.id = id;
	}

	public void run() {
		MainClass.instance.getServer().getScheduler().cancelTask(id);
	}
}
