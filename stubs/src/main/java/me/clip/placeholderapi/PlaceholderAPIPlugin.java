// Stand-in for PlaceholderAPI (not the real product), written for this project's stand-in server: the plug-in
// object that holds the registered expansions.
package me.clip.placeholderapi;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public final class PlaceholderAPIPlugin extends JavaPlugin {
    private final Map<String, PlaceholderExpansion> expansions = new ConcurrentHashMap<>();

    /** The enabled PlaceholderAPI of the running server, or null. */
    public static PlaceholderAPIPlugin getInstance() {
        if (Bukkit.getServer() == null) {
            return null;
        }
        Plugin plugin = Bukkit.getPluginManager().getPlugin("PlaceholderAPI");
        return plugin instanceof PlaceholderAPIPlugin && plugin.isEnabled() ? (PlaceholderAPIPlugin) plugin : null;
    }

    /** False when disabled, when the expansion refuses, or when its identifier is taken. */
    public boolean registerExpansion(PlaceholderExpansion expansion) {
        if (!isEnabled() || !expansion.canRegister() || expansion.getIdentifier() == null) {
            return false;
        }
        return expansions.putIfAbsent(expansion.getIdentifier().toLowerCase(Locale.ROOT), expansion) == null;
    }

    PlaceholderExpansion getExpansion(String identifier) {
        return expansions.get(identifier.toLowerCase(Locale.ROOT));
    }

    @Override
    public void onDisable() {
        expansions.values().removeIf(e -> !e.persist());
    }
}
