/*
 * Runs a skin lookup for each given player name on its own single-thread scheduled executor, then
 * waits for every lookup to finish before shutting those executors down. run() calls method()
 * first, which fills the shared list of future and executor pairs that run() then walks.
 */
package me.lornebex.friendsplugin.utils.async;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import me.lornebex.friendsplugin.Friend;
import me.lornebex.friendsplugin.clases.nms.api.ScheFuture;

public class DetectAllSkinsAsync implements Runnable{
    List<String> names;
    Thread thread;
    /**
     * Synchronized because the parallel stream in method() adds to it from several threads at
     * once.
     */
    List<ScheFuture> schfuture = Collections.synchronizedList(new ArrayList<ScheFuture>());
    Friend plugin;

    public DetectAllSkinsAsync(Friend plugin, List<String> names) {
        this.names = names;
        this.plugin = plugin;

        this.thread = new Thread("thread 2");
    }
    @Override
    public void run() {
        method();
        // Wait for each skin lookup to finish, then release its executor
        schfuture.parallelStream().forEach(future -> {
            while (!future.isDone()) {}
            future.shutdown();
        });
    }

    public void method(){
        names.parallelStream().forEach(name -> {
            String skinRestore = name;
            // Without the skins API, the player's own name is used as the skin name.
            if (plugin.skinsRestorerAPI != null) {
                    skinRestore = plugin.skinsRestorerAPI.getSkinName(name);
            }
            SkinAsync skinasync = new SkinAsync(plugin, name, skinRestore);
            ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            // A zero delay starts the lookup at once; the pair is kept so run() can shut this
            // executor down.
            ScheduledFuture<?> future = scheduledExecutorService.schedule(skinasync, 0, TimeUnit.SECONDS);
            schfuture.add(new ScheFuture(future, scheduledExecutorService));
        });
    }
}
