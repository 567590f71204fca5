// Stand-in for SkinsRestorer (not the real product), written for this project's stand-in server: the skin name
// set for each player.
package net.skinsrestorer.api;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.skinsrestorer.bukkit.SkinsRestorer;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class SkinsRestorerAPI {
    private final Map<String, String> skins = new ConcurrentHashMap<>();

    public SkinsRestorerAPI() {
    }

    /** The API of the running server's SkinsRestorer, or null when it is not loaded. */
    public static SkinsRestorerAPI getApi() {
        Plugin plugin = Bukkit.getServer() == null ? null : Bukkit.getPluginManager().getPlugin("SkinsRestorer");
        return plugin instanceof SkinsRestorer ? ((SkinsRestorer) plugin).getSkinsRestorerAPI() : null;
    }

    /** The skin name set for the player with /skin, or null when none. */
    public String getSkinName(String playerName) {
        return skins.get(playerName.toLowerCase(Locale.ROOT));
    }

    /** Sets (or, with null, clears) the player's skin name. */
    public void setSkinName(String playerName, String skinName) {
        if (skinName == null) {
            skins.remove(playerName.toLowerCase(Locale.ROOT));
        } else {
            skins.put(playerName.toLowerCase(Locale.ROOT), skinName);
        }
    }
}
