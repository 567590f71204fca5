package me.lornebex.friendsplugin.clases;

import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import me.lornebex.friendsplugin.Friend;
import me.lornebex.friendsplugin.database.BaseUtil;
import me.lornebex.friendsplugin.utils.async.DetectAllSkinsAsync;
import me.lornebex.friendsplugin.utils.async.SkinAsync;

import org.bukkit.Bukkit;
import org.bukkit.inventory.meta.SkullMeta;

public class Heads {


    /**
     * Any failure, including the 5-second connect timeout, counts as not connected. The status
     * must equal "OK", ignoring case.
     */
    private static boolean isNotConnected() {

        try {
            URL url = new URL("https://api.mojang.com");
            URLConnection con = url.openConnection();

            con.setConnectTimeout(5000);

            InputStreamReader isr = new InputStreamReader(con.getInputStream());

            JsonParser parser = new JsonParser();

            String status = parser.parse(isr)
                    .getAsJsonObject().get("Status").getAsString();

            isr.close();

            return !status.equalsIgnoreCase("OK");
        } catch (Exception e) {
            return true;
        }

    }

    /**
     * Load all heads.
     */
    public static void loadHeads(Friend plugin){

        //Se verifica antes si cargar sus cabezas.
        if(!plugin.getConfig().getBoolean("Config.heads-before", false)) return;

        if (isNotConnected()) {
            Bukkit.getConsoleSender().sendMessage(plugin.getLenguage().getLoadingHeads(2));
            // Clearing the map when the service is unreachable leaves no cached heads at all.
            plugin.heads = null;
            return;
        }

        Bukkit.getConsoleSender().sendMessage(plugin.getLenguage().getLoadingHeads(0));

        // An existing map is kept, so heads already cached stay and are overwritten per name.
        if(plugin.heads == null) plugin.heads = new HashMap<>();

        //Para la base de datos
        DetectAllSkinsAsync skinasync = new DetectAllSkinsAsync(plugin, BaseUtil.getAllPlayer(plugin));

        ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        ScheduledFuture future = scheduledExecutorService.schedule(skinasync, 0, TimeUnit.SECONDS);

        // Blocks the calling thread until the task finishes, so the last console message prints
        // only after every skin is fetched.
        while (!future.isDone()) { }

        // Releases the executor thread once its single task is done.
        scheduledExecutorService.shutdown();

        Bukkit.getConsoleSender().sendMessage(plugin.getLenguage().getLoadingHeads(1));
    }

    /**
     * Caches one player's head under the player name, even when the skin comes from another name.
     */
    public static void loadHeads(Friend plugin, String playerName){
        //Se verifica antes si cargar sus cabezas.
        if(!plugin.getConfig().getBoolean("Config.heads-before", false)) return;

        if (isNotConnected()) {
            plugin.heads = null;
            return;
        }

        if(plugin.heads == null) plugin.heads = new HashMap<>();
        String skinRestore = playerName;

        if (plugin.skinsRestorerAPI != null) {
            // SkinsRestorer can map the player to a different skin name, used for the head
            // texture.
            skinRestore = plugin.skinsRestorerAPI.getSkinName(playerName);
        }
        SkullMeta skullMeta = SkinAsync.createSkull(plugin, playerName, skinRestore);

        plugin.heads.put(playerName, skullMeta);
    }


}
