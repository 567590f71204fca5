// Stand-in for the Minecraft server (not CraftBukkit): one scheduled task of the stand-in scheduler.
package org.bukkit.craftbukkit.v1_16_R3;

import java.util.concurrent.Future;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

final class CraftTask implements BukkitTask {
    final CraftScheduler scheduler;
    final int id;
    final Plugin owner;
    final Runnable runnable;
    final boolean sync;
    /** Ticks between runs; 0 for a task that runs once. */
    final long period;
    /** Tick of the next run (sync tasks). */
    long nextRun;
    volatile boolean cancelled;
    volatile Future<?> future;

    CraftTask(CraftScheduler scheduler, int id, Plugin owner, Runnable runnable, boolean sync, long period) {
        this.scheduler = scheduler;
        this.id = id;
        this.owner = owner;
        this.runnable = runnable;
        this.sync = sync;
        this.period = period;
    }

    @Override
    public int getTaskId() {
        return id;
    }

    @Override
    public Plugin getOwner() {
        return owner;
    }

    @Override
    public boolean isSync() {
        return sync;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void cancel() {
        scheduler.cancelTask(id);
    }
}
