// Stand-in for the Bukkit API (not the real Bukkit): a Runnable that schedules itself and can cancel itself.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    /** Stops further runs; allowed from inside run(). */
    public synchronized void cancel() {
        Bukkit.getScheduler().cancelTask(getTaskId());
    }

    public synchronized boolean isCancelled() {
        return task != null && task.isCancelled();
    }

    public synchronized BukkitTask runTask(Plugin plugin) {
        checkNotScheduled();
        return task = Bukkit.getScheduler().runTask(plugin, this);
    }

    public synchronized BukkitTask runTaskLater(Plugin plugin, long delay) {
        checkNotScheduled();
        return task = Bukkit.getScheduler().runTaskLater(plugin, this, delay);
    }

    public synchronized BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        checkNotScheduled();
        return task = Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period);
    }

    public synchronized BukkitTask runTaskAsynchronously(Plugin plugin) {
        checkNotScheduled();
        return task = Bukkit.getScheduler().runTaskAsynchronously(plugin, this);
    }

    public synchronized int getTaskId() {
        if (task == null) {
            throw new IllegalStateException("Not scheduled yet");
        }
        return task.getTaskId();
    }

    private void checkNotScheduled() {
        if (task != null) {
            throw new IllegalStateException("Already scheduled as task " + task.getTaskId());
        }
    }
}
