// Stand-in for the Minecraft server (not CraftBukkit): loads, enables and disables plug-ins and passes events to them.
package org.bukkit.craftbukkit.v1_16_R3;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

final class CraftPluginManager implements PluginManager {
    private final CraftServer server;
    /** In load order, which is also the enable order. */
    private final List<JavaPlugin> plugins = new CopyOnWriteArrayList<>();
    private final List<JavaPlugin> builtIn = new CopyOnWriteArrayList<>();
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    private static final class Handler {
        final Plugin plugin;
        final Listener listener;
        final Method method;
        final Class<?> type;

        Handler(Plugin plugin, Listener listener, Method method, Class<?> type) {
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
            this.type = type;
        }
    }

    CraftPluginManager(CraftServer server) {
        this.server = server;
    }

    /** Adds a plug-in the server builds in code (no jar). */
    void addBuiltIn(JavaPlugin plugin) {
        builtIn.add(plugin);
        plugins.add(plugin);
        load(plugin);
    }

    /** Loads every plugins/*.jar, each in its own class loader, ordered so soft dependencies come first. */
    void loadJars(File dir) {
        // Only softdepend orders the jars here, and depend and loadbefore in plugin.yml are not
        // read; Bukkit loads hard dependencies first and skips a plug-in whose dependency is
        // missing.
        File[] jars = dir.listFiles(f -> f.isFile() && f.getName().endsWith(".jar"));
        if (jars == null) {
            return;
        }
        Arrays.sort(jars);
        Map<String, File> files = new LinkedHashMap<>();
        Map<String, PluginDescriptionFile> found = new LinkedHashMap<>();
        for (File jar : jars) {
            try {
                PluginDescriptionFile d = JavaPluginLoader.readDescription(jar);
                if (getPlugin(d.getName()) != null || found.containsKey(d.getName())) {
                    server.print("[Server] Ambiguous plugin name '" + d.getName() + "': " + jar.getName() + " skipped");
                    continue;
                }
                found.put(d.getName(), d);
                files.put(d.getName(), jar);
            } catch (Throwable t) {
                server.printError("Could not load 'plugins/" + jar.getName() + "'", t);
            }
        }
        while (!found.isEmpty()) {
            PluginDescriptionFile next = null;
            for (PluginDescriptionFile d : found.values()) {
                if (d.getSoftDepend().stream().noneMatch(found::containsKey)) {
                    next = d;
                    break;
                }
            }
            if (next == null) {
                next = found.values().iterator().next();
            }
            found.remove(next.getName());
            File jar = files.get(next.getName());
            try {
                JavaPlugin plugin = JavaPluginLoader.load(server, jar, next, new File(dir, next.getName()),
                        CraftServer.class.getClassLoader());
                plugins.add(plugin);
                load(plugin);
            } catch (Throwable t) {
                server.printError("Could not load 'plugins/" + jar.getName() + "'", t);
            }
        }
    }

    private void load(JavaPlugin plugin) {
        try {
            plugin.onLoad();
        } catch (Throwable t) {
            server.printError("Error occurred while loading " + plugin, t);
        }
    }

    void enableAll() {
        for (JavaPlugin plugin : plugins) {
            enable(plugin);
        }
    }

    /** Registers the plugin.yml commands, then runs onEnable; a failing plug-in is left disabled. */
    void enable(JavaPlugin plugin) {
        if (plugin.isEnabled()) {
            return;
        }
        server.print("[Server] Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
        // Only usage is taken from each command entry here; Bukkit's plugin.yml parser also reads
        // description, aliases, permission and permission-message.
        plugin.getDescription().getCommands().forEach((name, settings) -> {
            PluginCommand command = new PluginCommand(name, plugin) { };
            if (settings.get("usage") != null) {
                command.setUsage(settings.get("usage").toString());
            }
            server.getCommandMap().register(plugin.getName(), command);
        });
        try {
            JavaPluginLoader.setEnabled(plugin, true);
        } catch (Throwable t) {
            server.printError("Error occurred while enabling " + plugin + " (Is it up to date?)", t);
            cleanUp(plugin);
        }
    }

    /** Disables in reverse order. */
    void disableAll() {
        List<JavaPlugin> reverse = new ArrayList<>(plugins);
        Collections.reverse(reverse);
        for (JavaPlugin plugin : reverse) {
            disable(plugin);
        }
    }

    void disable(JavaPlugin plugin) {
        if (!plugin.isEnabled()) {
            return;
        }
        server.print("[Server] Disabling " + plugin.getName());
        try {
            JavaPluginLoader.setEnabled(plugin, false);
        } catch (Throwable t) {
            server.printError("Error occurred while disabling " + plugin, t);
        }
        cleanUp(plugin);
    }

    private void cleanUp(JavaPlugin plugin) {
        server.getScheduler().cancelTasks(plugin);
        handlers.removeIf(h -> h.plugin == plugin);
        server.getCommandMap().unregisterAll(plugin);
    }

    /** Like Bukkit's reload: disable everything, drop the jar plug-ins, load the jars again with fresh class loaders, enable all. */
    void reload(File dir) {
        disableAll();
        for (JavaPlugin plugin : plugins) {
            if (!builtIn.contains(plugin)) {
                plugins.remove(plugin);
                JavaPluginLoader.close(plugin);
            }
        }
        loadJars(dir);
        enableAll();
    }

    /** Closes the jar plug-ins' class loaders (at stop). */
    void closeAll() {
        for (JavaPlugin plugin : plugins) {
            JavaPluginLoader.close(plugin);
        }
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // IllegalStateException here; Bukkit throws IllegalPluginAccessException when a disabled
        // plug-in registers a listener.
        if (!plugin.isEnabled()) {
            throw new IllegalStateException("Plugin " + plugin.getName() + " attempted to register " + listener + " while not enabled");
        }
        Map<String, Method> methods = new LinkedHashMap<>();
        for (Method m : listener.getClass().getMethods()) {
            methods.putIfAbsent(m.getName() + Arrays.toString(m.getParameterTypes()), m);
        }
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                methods.putIfAbsent(m.getName() + Arrays.toString(m.getParameterTypes()), m);
            }
        }
        // The priority and ignoreCancelled of EventHandler are not read here, so handlers run in
        // registration order and also see cancelled events; Bukkit runs them from LOWEST to
        // MONITOR and skips ignoreCancelled handlers once the event is cancelled.
        for (Method m : methods.values()) {
            if (!m.isAnnotationPresent(EventHandler.class) || m.isBridge() || m.isSynthetic()) {
                continue;
            }
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                server.print("[Server] " + plugin.getName() + " has an invalid @EventHandler " + m);
                continue;
            }
            m.setAccessible(true);
            handlers.add(new Handler(plugin, listener, m, params[0]));
        }
    }

    @Override
    public Plugin getPlugin(String name) {
        for (JavaPlugin plugin : plugins) {
            if (plugin.getName().equals(name)) {
                return plugin;
            }
        }
        return null;
    }

    @Override
    public Plugin[] getPlugins() {
        return plugins.toArray(new Plugin[0]);
    }

    @Override
    public void callEvent(Event event) {
        // No thread check is made here; Bukkit throws IllegalStateException when an asynchronous
        // event is called on the main thread, or a synchronous one off it.
        for (Handler h : handlers) {
            if (!h.type.isInstance(event) || !h.plugin.isEnabled()) {
                continue;
            }
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException e) {
                server.printError("Could not pass event " + event.getEventName() + " to " + h.plugin.getName(), e.getCause());
            } catch (Throwable t) {
                server.printError("Could not pass event " + event.getEventName() + " to " + h.plugin.getName(), t);
            }
        }
    }
}
