// Stand-in for the Bukkit API (not the real Bukkit): runs plug-in code on the main thread by ticks, or on other threads.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    /** Runs on the main thread at the next tick. */
    BukkitTask runTask(Plugin plugin, Runnable task);

    /** Runs on the main thread after delay ticks (at least the next tick). */
    BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay);

    /** Runs on the main thread after delay ticks, then every period ticks until cancelled. */
    BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period);

    /** Runs now on another thread. */
    BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task);

    /** Like runTaskTimer; returns the task id. */
    int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period);

    /** Like runTaskLater; returns the task id. */
    int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay);

    void cancelTask(int taskId);

    void cancelTasks(Plugin plugin);
}
