/*
 * Pairs a scheduled task's future with the executor that owns it, so a waiter can poll completion
 * and then release the executor.
 */
package me.lornebex.friendsplugin.utils.async;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

public class ScheFuture {
	private ScheduledFuture future = null;
	private ScheduledExecutorService scheduledExecutorService = null;

	public ScheFuture(ScheduledFuture future, ScheduledExecutorService scheduledExecutorService) {
		this.future = future;
		this.scheduledExecutorService = scheduledExecutorService;
	}

	public boolean isDone() {
		// A null future counts as done, so a waiting loop never blocks on it.
		if (future == null) {
			return true;
		}
		return future.isDone();
	}

	public void shutdown() {
		if (scheduledExecutorService == null) {
			return;
		}
		scheduledExecutorService.shutdown();
	}
}
