// Stand-in for the Bukkit API (not the real Bukkit): a plug-in as the server sees it.
package org.bukkit.plugin;

import java.io.File;

import org.bukkit.Server;

public interface Plugin {
    String getName();

    PluginDescriptionFile getDescription();

    File getDataFolder();

    Server getServer();

    boolean isEnabled();

    void onLoad();

    void onEnable();

    void onDisable();
}
