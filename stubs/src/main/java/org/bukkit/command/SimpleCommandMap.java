// Stand-in for the Bukkit API (not the real Bukkit): a plain command map.
package org.bukkit.command;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.plugin.Plugin;

/**
 * Each command is stored under its name and under prefix:name only; unlike Bukkit, aliases are
 * ignored, and an exception thrown by execute during dispatch is not wrapped in a
 * CommandException.
 */
public class SimpleCommandMap implements CommandMap {
    private final Map<String, Command> known = new ConcurrentHashMap<>();

    @Override
    public boolean register(String fallbackPrefix, Command command) {
        String name = command.getName().toLowerCase(Locale.ROOT).trim();
        String prefix = fallbackPrefix == null ? "" : fallbackPrefix.toLowerCase(Locale.ROOT).trim();
        if (!prefix.isEmpty()) {
            known.put(prefix + ":" + name, command);
        }
        return known.putIfAbsent(name, command) == null;
    }

    @Override
    public Command getCommand(String name) {
        return known.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        if (parts.length == 0 || parts[0].isEmpty()) {
            return false;
        }
        String label = parts[0].toLowerCase(Locale.ROOT);
        Command command = getCommand(label);
        if (command == null) {
            return false;
        }
        command.execute(sender, label, Arrays.copyOfRange(parts, 1, parts.length));
        return true;
    }

    /** Removes every command owned by the plug-in (used when it is disabled). */
    public void unregisterAll(Plugin plugin) {
        known.values().removeIf(c -> c instanceof PluginCommand && ((PluginCommand) c).getPlugin() == plugin);
    }
}
