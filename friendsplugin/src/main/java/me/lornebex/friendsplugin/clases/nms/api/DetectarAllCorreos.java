/*
 * Copies every mail entry from the YAML mail store into the friend database. It walks each
 * recipient key under the given section, each author UUID under that key's mensajes and each date
 * key under that author, and builds a Correo for each entry. Each Correo is sent to an
 * InsertarCorreoAsync on its own single-thread executor, and the future is kept with its executor
 * in a synchronized list. run then waits for every future and shuts its executor down.
 */
package me.lornebex.friendsplugin.clases.nms.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import me.lornebex.friendsplugin.friendspluginabs.FriendsPluginAbs;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

public class DetectarAllCorreos implements Runnable {

    /**
     * Created but not started here; starting t runs run on a separate thread named Hilo 2.
     */
    Thread t;
    me.lornebex.friendsplugin.friendspluginabs.FriendsPluginAbs plugin;
    String PATH;
    String PATH_NO_P;
    /**
     * Synchronized because the nested parallel streams add to it from several threads at once.
     */
    List<ScheFuture> schfuture = Collections.synchronizedList(new ArrayList<>());
    FriendDatabase friendDatabase;

    /**
     * pt is the section path that lists recipients, while PATH is joined directly to each key, so
     * it must end with the separator.
     */
    public DetectarAllCorreos(FriendsPluginAbs plugin, FriendDatabase friendDatabase, String pt, String PATH) {
        this.plugin = plugin;
        this.PATH = PATH;
        this.PATH_NO_P = pt;
        this.friendDatabase = friendDatabase;
        t = new Thread(this, "Hilo 2");
    }

    private void asyncMethodFriends() {
        FileConfiguration correoFile = plugin.getCorreo();

        ConfigurationSection pt = correoFile.getConfigurationSection(PATH_NO_P);
        if(pt == null)
            return;

        pt.getKeys(false).parallelStream().forEach(key -> {
            ConfigurationSection pt2 = correoFile.getConfigurationSection(PATH+key+".mensajes");
            if (pt2 == null)
                return;
            pt2.getKeys(false).parallelStream().forEach(redactor -> {
                ConfigurationSection pt3 = correoFile.getConfigurationSection(PATH+key+".mensajes."+redactor);
                if (pt3 == null)
                    return;
                pt3.getKeys(false).parallelStream().forEach(fecha -> {
                    String mensaje = correoFile.getString(PATH+key+".mensajes."+redactor+"."+fecha+".mensaje");
                    // Author keys must be UUID text or fromString throws and the stream ends with
                    // that error; date keys that fail to parse give a Correo with a null date.
                    InsertarCorreoAsync asc = new InsertarCorreoAsync(new Correo(mensaje, fecha, UUID.fromString(redactor)), plugin, friendDatabase, key);
                    ScheduledExecutorService scheduledExecutorService2 = Executors.newSingleThreadScheduledExecutor();
                    ScheduledFuture future2 = scheduledExecutorService2.schedule(asc, 0, TimeUnit.SECONDS);
                    schfuture.add(new ScheFuture(future2, scheduledExecutorService2));
                });
            });
        });
    }

    public void run() {

        asyncMethodFriends();

        // Runs only after asyncMethodFriends returns, so the list is complete before waiting
        // starts.
        schfuture.parallelStream().forEach(ft -> {
            while(!ft.isDone()) {}
            ft.shutdown();
        });
    }
}
