// Stand-in for the Bukkit API (not the real Bukkit): base class of a plug-in's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Base of a plug-in's main class: the loader passes server, description, data folder and class
 * loader through the thread-local just before construction, and the config is loaded on the first
 * getConfig call, with the jar's config.yml as defaults.
 */
public abstract class JavaPlugin implements Plugin, CommandExecutor {
    /** Set by JavaPluginLoader just before the main class is instantiated. */
    static final ThreadLocal<JavaPluginLoader.Init> PENDING = new ThreadLocal<>();

    private final Server server;
    private final PluginDescriptionFile description;
    private final File dataFolder;
    private final JavaPluginLoader.PluginClassLoader classLoader;
    private final File configFile;
    private volatile boolean enabled;
    private FileConfiguration config;

    protected JavaPlugin() {
        JavaPluginLoader.Init init = PENDING.get();
        if (init == null) {
            throw new IllegalStateException(getClass().getName() + " must be created by the server's plug-in loader");
        }
        PENDING.remove();
        server = init.server;
        description = init.description;
        dataFolder = init.dataFolder;
        classLoader = init.classLoader;
        configFile = new File(dataFolder, "config.yml");
        if (classLoader != null) {
            classLoader.plugin = this;
        }
    }

    @Override
    public final String getName() {
        return description.getName();
    }

    @Override
    public final PluginDescriptionFile getDescription() {
        return description;
    }

    /** plugins/&lt;name&gt;/ */
    @Override
    public File getDataFolder() {
        return dataFolder;
    }

    @Override
    public final Server getServer() {
        return server;
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    /** Flips the state, then runs onEnable/onDisable (their exceptions reach the caller). */
    final void setEnabled(boolean value) {
        if (enabled == value) {
            return;
        }
        enabled = value;
        if (value) {
            onEnable();
        } else {
            onDisable();
        }
    }

    final JavaPluginLoader.PluginClassLoader getPluginClassLoader() {
        return classLoader;
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    /** A file from the plug-in's jar, or null when absent (or for a plug-in without a jar). */
    public InputStream getResource(String filename) {
        if (classLoader == null) {
            return null;
        }
        URL url = classLoader.findResource(filename);
        if (url == null) {
            return null;
        }
        try {
            URLConnection connection = url.openConnection();
            connection.setUseCaches(false);
            return connection.getInputStream();
        } catch (IOException e) {
            return null;
        }
    }

    /** The data folder's config.yml, with the jar's config.yml as defaults. */
    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        FileConfiguration loaded = YamlConfiguration.loadConfiguration(configFile);
        InputStream defaults = getResource("config.yml");
        if (defaults != null) {
            loaded.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defaults, StandardCharsets.UTF_8)));
        }
        config = loaded;
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (IOException e) {
            // Reports the failure through the console sender, whereas Bukkit logs it at SEVERE
            // through the plug-in's logger.
            server.getConsoleSender().sendMessage("Could not save config to " + configFile + ": " + e);
        }
    }

    /** Copies the jar's config.yml into the data folder unless a file is there already. */
    public void saveDefaultConfig() {
        if (configFile.exists()) {
            return;
        }
        try (InputStream in = getResource("config.yml")) {
            // Without a config.yml in the jar, nothing happens here, whereas Bukkit's
            // saveDefaultConfig throws IllegalArgumentException through saveResource.
            if (in != null) {
                Files.createDirectories(dataFolder.toPath());
                Files.copy(in, configFile.toPath());
            }
        } catch (IOException e) {
            server.getConsoleSender().sendMessage("Could not save config to " + configFile + ": " + e);
        }
    }

    /** The command of that name (or "plugin:name") registered for this plug-in, else null. */
    public PluginCommand getCommand(String name) {
        String alias = name.toLowerCase(Locale.ROOT);
        PluginCommand command = server.getPluginCommand(alias);
        if (command == null || command.getPlugin() != this) {
            command = server.getPluginCommand(getName().toLowerCase(Locale.ROOT) + ":" + alias);
        }
        return command != null && command.getPlugin() == this ? command : null;
    }

    /** The plug-in whose jar loaded the class, or the loaded plug-in that is an instance of it. */
    public static JavaPlugin getProvidingPlugin(Class<?> clazz) {
        ClassLoader loader = clazz.getClassLoader();
        if (loader instanceof JavaPluginLoader.PluginClassLoader && ((JavaPluginLoader.PluginClassLoader) loader).plugin != null) {
            return ((JavaPluginLoader.PluginClassLoader) loader).plugin;
        }
        // Bukkit throws for a class its plug-in class loader did not load; this stub also searches
        // the loaded plug-ins for one whose class is exactly clazz.
        for (Plugin plugin : Bukkit.getPluginManager().getPlugins()) {
            if (plugin.getClass() == clazz) {
                return (JavaPlugin) plugin;
            }
        }
        throw new IllegalArgumentException(clazz.getName() + " is not provided by a loaded plug-in");
    }

    @Override
    public String toString() {
        return getName() + " v" + description.getVersion();
    }
}
