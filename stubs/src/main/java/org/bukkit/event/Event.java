// Stand-in for the server API.
package org.bukkit.event;

public abstract class Event {

	public enum Result {
		DENY
	}

	/**
	 * Bukkit keeps cancellation only on Cancellable events.
	 */
	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
