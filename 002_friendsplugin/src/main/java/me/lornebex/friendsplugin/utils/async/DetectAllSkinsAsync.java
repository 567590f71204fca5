package me.lornebex.friendsplugin.utils.async;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import me.lornebex.friendsplugin.Friend;

/**
 * Schedules one SkinAsync per name, each on its own single-thread executor, then waits until all
 * of them finish.
 */
public class DetectAllSkinsAsync implements Runnable {
    List<String> names;
    Thread t;
    // Filled from a parallel stream, so it has to be synchronized
    List<ScheFuture> schfuture = Collections.synchronizedList(new ArrayList<>());

    Friend plugin;

    public DetectAllSkinsAsync(Friend plugin, List<String> names) {
        this.names = names;
        this.plugin = plugin;
        t = new Thread("thread 2");
    }

    @Override
    public void run() {
        method();
        // Each executor is shut down only after its task reports done, so run returns once every
        // skin task has finished.
        schfuture.parallelStream().forEach(ft -> {
            while (!ft.isDone()) {
            }
            ft.shutdown();
        });
    }

    public void method() {
        names.parallelStream().forEach(n -> {
            String skinRestore = n;
            // Without the SkinsRestorer API, the player name itself is used as the skin name.
            if (plugin.skinsRestorerAPI != null) {
                skinRestore = plugin.skinsRestorerAPI.getSkinName(n);
            }

            //Inicia hilo...
            SkinAsync skinasync = new SkinAsync(plugin, n, skinRestore);
            ScheduledExecutorService scheduledExecutorService =
                    Executors.newSingleThreadScheduledExecutor();
            @SuppressWarnings("unused")
            ScheduledFuture future = scheduledExecutorService.schedule(skinasync, 0, TimeUnit.SECONDS);
            schfuture.add(new ScheFuture(future, scheduledExecutorService));
        });
    }
}
