/*
 * Copies every friend list from the YAML friends store into the friend database. For each player
 * key under the given section it reads the key's Amigos string list and schedules an
 * InsertarFriendAsync on its own single-thread executor, keeping each future with its executor.
 * run waits for all of them, then shuts each executor down.
 */
package me.lornebex.friendsplugin.clases.nms.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import me.lornebex.friendsplugin.friendspluginabs.FriendsPluginAbs;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

public class DetectarAllFriends implements Runnable {

    Thread t;
    me.lornebex.friendsplugin.friendspluginabs.FriendsPluginAbs plugin;
    String PATH;
    String PATH_NO_P;
    List<ScheFuture> schfuture = Collections.synchronizedList(new ArrayList<>());
    FriendDatabase friendDatabase;

    public DetectarAllFriends(FriendsPluginAbs plugin, FriendDatabase friendDatabase, String pt, String PATH) {
        this.plugin = plugin;
        this.friendDatabase = friendDatabase;
        this.PATH = PATH;
        this.PATH_NO_P = pt;
        // Only created here; t must be started, or run called, for the copy to happen.
        t = new Thread(this, "Hilo 2");
    }

    private void asyncMethodFriends() {
        FileConfiguration amigos = plugin.getAmigos();

        ConfigurationSection pt = amigos.getConfigurationSection(PATH_NO_P);
        if(pt == null)
            return;

        pt.getKeys(false).parallelStream().forEach(key -> {
            // A key without an Amigos list yields an empty list, which is still scheduled.
            List<String> friends = amigos.getStringList(PATH+key+".Amigos");
            InsertarFriendAsync async = new InsertarFriendAsync(friends, friendDatabase, plugin, key);
            ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            ScheduledFuture future = scheduledExecutorService.schedule(async, 0, TimeUnit.SECONDS);
            schfuture.add(new ScheFuture(future, scheduledExecutorService));
        });
    }

    public void run() {

        asyncMethodFriends();

        // Waiting starts after every task is scheduled, so the inserts run concurrently and this
        // thread returns only when all are done.
        schfuture.parallelStream().forEach(ft -> {
            while(!ft.isDone()) {}
            ft.shutdown();
        });
    }
}
