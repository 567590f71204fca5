/*
 * Fills the plugin's shared head cache, a map from player name to skull meta, when
 * Config.heads-before is true. Both entry points first probe the Mojang API and set the cache to
 * null if it cannot be reached or does not answer OK. The bulk loader runs DetectAllSkinsAsync
 * over every player from the API on a single-thread scheduler and holds the calling thread until
 * it finishes. The per-player loader builds one skull directly, using the skin name from
 * skinsRestorerAPI when that field is set.
 */
package me.lornebex.friendsplugin.clases;

import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import me.lornebex.friendsplugin.Friend;
import me.lornebex.friendsplugin.utils.async.DetectAllSkinsAsync;
import me.lornebex.friendsplugin.utils.async.SkinAsync;

import org.bukkit.Bukkit;
import org.bukkit.inventory.meta.SkullMeta;

public class Heads {

    /**
     * Returns true on any exception, such as an expired 5-second connect timeout, a missing Status
     * field or a body that is not JSON; otherwise true only when Status is not OK, ignoring case.
     */
    private static boolean isNotConnected()
    {
        boolean ret = false;
        try
        {
            URL url = new URL("https://api.mojang.com");
            URLConnection connection = url.openConnection();
            connection.setConnectTimeout(5000);
            InputStreamReader reader = new InputStreamReader(connection.getInputStream());
            String status = new JsonParser().parse(reader).getAsJsonObject().get("Status").getAsString();
            reader.close();
            ret = !status.equalsIgnoreCase("OK");
        }
        catch (Exception e)
        {
            return true;
        }
        return ret;
    }

    @SuppressWarnings("all")
    public static void loadHeads(Friend plugin) {
        if (!plugin.getConfig().getBoolean("Config.heads-before", false))
            return;
        // With the API unreachable no skins can be fetched, so the cache is dropped and readers
        // see null.
        if (isNotConnected()) {
            Bukkit.getConsoleSender().sendMessage(plugin.getLenguage().getLoadingHeads(2));
            plugin.heads = null;
            return;
        }
        Bukkit.getConsoleSender().sendMessage(plugin.getLenguage().getLoadingHeads(0));
        // An existing map is kept, so heads cached earlier stay. Join tasks write it off the main
        // thread while menus read it, hence a concurrent map.
        if (plugin.heads == null) {
            plugin.heads = new ConcurrentHashMap<>();
        }
        DetectAllSkinsAsync skinasync = new DetectAllSkinsAsync(plugin, Friend.getApi().getAllPlayer());
        ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        ScheduledFuture future = scheduledExecutorService.schedule(skinasync, 0, TimeUnit.SECONDS);
        // Block until every skin has been loaded
        while(!future.isDone()) {}
        // Shutting down lets the executor's thread end now that its single task is done.
        scheduledExecutorService.shutdown();
        Bukkit.getConsoleSender().sendMessage(plugin.getLenguage().getLoadingHeads(1));
    }

    public static void loadHeads(Friend plugin, String playerName) {
        if (!plugin.getConfig().getBoolean("Config.heads-before", false))
            return;
        if (isNotConnected()) {
            plugin.heads = null;
            return;
        }
        if (plugin.heads == null) {
            plugin.heads = new ConcurrentHashMap<>();
        }
        // Falls back to the player's own name as the skin source when no skin API is loaded.
        String skinRestore = playerName;
        if (plugin.skinsRestorerAPI != null) {
            skinRestore = plugin.skinsRestorerAPI.getSkinName(playerName);
        }
        SkullMeta skullMeta = SkinAsync.createSkull(plugin, playerName, skinRestore);
        // Replaces any head cached earlier under the same name.
        plugin.heads.put(playerName, skullMeta);
    }
}
