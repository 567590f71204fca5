// Stand-in for PlaceholderAPI (not the real product), written for this project's stand-in server: base class of
// a placeholder expansion (%identifier_params%).
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public abstract class PlaceholderExpansion {
    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    /** True keeps the expansion registered when PlaceholderAPI is disabled (reload). */
    public boolean persist() {
        return false;
    }

    public boolean canRegister() {
        return true;
    }

    /** False when PlaceholderAPI is not enabled, canRegister() is false or the identifier is taken. */
    public boolean register() {
        PlaceholderAPIPlugin papi = PlaceholderAPIPlugin.getInstance();
        return papi != null && papi.registerExpansion(this);
    }

    /** The value for params, or null to leave the placeholder as it is; asks onPlaceholderRequest for online players. */
    public String onRequest(OfflinePlayer player, String params) {
        Player online = player == null ? null : player.getPlayer();
        return online == null ? null : onPlaceholderRequest(online, params);
    }

    public String onPlaceholderRequest(Player player, String params) {
        return null;
    }
}
