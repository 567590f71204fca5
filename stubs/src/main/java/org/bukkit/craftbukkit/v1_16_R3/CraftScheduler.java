// Stand-in for the Minecraft server (not CraftBukkit): sync tasks run on the main thread by tick, async ones on a pool.
package org.bukkit.craftbukkit.v1_16_R3;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

final class CraftScheduler implements BukkitScheduler {
    private final CraftServer server;
    private final AtomicInteger ids = new AtomicInteger(1);
    private final Map<Integer, CraftTask> tasks = new ConcurrentHashMap<>();
    private final AtomicInteger threads = new AtomicInteger(1);
    private final ExecutorService async = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "Async Task #" + threads.getAndIncrement());
        t.setDaemon(true);
        return t;
    });
    private volatile long currentTick;

    CraftScheduler(CraftServer server) {
        this.server = server;
    }

    private CraftTask schedule(Plugin plugin, Runnable runnable, long delay, long period, boolean sync) {
        if (plugin == null || runnable == null) {
            throw new IllegalArgumentException("Plugin and task must not be null");
        }
        // IllegalStateException here; CraftBukkit throws IllegalPluginAccessException when a
        // disabled plug-in schedules a task.
        if (!plugin.isEnabled()) {
            throw new IllegalStateException("Plugin " + plugin.getName() + " attempted to register a task while disabled");
        }
        CraftTask task = new CraftTask(this, ids.getAndIncrement(), plugin, runnable, sync, period);
        if (sync) {
            synchronized (task) {
                task.nextRun = currentTick + Math.max(1L, delay);
            }
            tasks.put(task.id, task);
        } else {
            tasks.put(task.id, task);
            task.future = async.submit(() -> runAsync(task));
        }
        return task;
    }

    private void runAsync(CraftTask task) {
        try {
            if (!task.cancelled) {
                task.runnable.run();
            }
        } catch (Throwable t) {
            server.printError("Async task #" + task.id + " for " + task.owner.getName() + " generated an exception", t);
        } finally {
            tasks.remove(task.id);
        }
    }

    /** Runs, on the main thread, every sync task due at this tick, in order of due tick then id. */
    void heartbeat(long tick) {
        currentTick = tick;
        List<CraftTask> due = new ArrayList<>();
        for (CraftTask task : tasks.values()) {
            synchronized (task) {
                if (task.sync && !task.cancelled && task.nextRun <= tick) {
                    due.add(task);
                }
            }
        }
        due.sort(Comparator.comparingLong((CraftTask t) -> t.nextRun).thenComparingInt(t -> t.id));
        for (CraftTask task : due) {
            if (task.cancelled) {
                continue;
            }
            try {
                task.runnable.run();
            } catch (Throwable t) {
                server.printError("Task #" + task.id + " for " + task.owner.getName() + " generated an exception", t);
            }
            if (task.period > 0 && !task.cancelled) {
                synchronized (task) {
                    task.nextRun = tick + task.period;
                }
            } else {
                tasks.remove(task.id);
            }
        }
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(plugin, task, 0, 0, true);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay, 0, true);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // Here a period of 0 or less always repeats every tick; CraftBukkit turns 0 into 1 but
        // makes a negative period a task that runs only once.
        return schedule(plugin, task, delay, Math.max(1L, period), true);
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return schedule(plugin, task, 0, 0, false);
    }

    @Override
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        return runTaskTimer(plugin, task, delay, period).getTaskId();
    }

    @Override
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        return runTaskLater(plugin, task, delay).getTaskId();
    }

    @Override
    public void cancelTask(int taskId) {
        CraftTask task = tasks.remove(taskId);
        if (task != null) {
            task.cancelled = true;
            if (task.future != null) {
                task.future.cancel(false);
            }
        }
    }

    @Override
    public void cancelTasks(Plugin plugin) {
        for (CraftTask task : tasks.values()) {
            if (task.owner == plugin) {
                cancelTask(task.id);
            }
        }
    }

    /** Cancels everything, waits briefly for running async tasks, then interrupts what is left. */
    void shutdown() {
        for (CraftTask task : tasks.values()) {
            cancelTask(task.id);
        }
        async.shutdown();
        try {
            if (!async.awaitTermination(3, TimeUnit.SECONDS)) {
                async.shutdownNow();
            }
        } catch (InterruptedException e) {
            async.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }
}
