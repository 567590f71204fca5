// Stand-in for the Bukkit API (not the real Bukkit): plug-ins and event dispatch.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {
    /** Every method of the listener annotated @EventHandler with one Event parameter receives that event type. */
    void registerEvents(Listener listener, Plugin plugin);

    /** The loaded plug-in with that name (exact), or null. */
    Plugin getPlugin(String name);

    Plugin[] getPlugins();

    void callEvent(Event event);
}
