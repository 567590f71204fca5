package me.lornebex.friendsplugin.clases;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import me.lornebex.friendsplugin.Friend;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandMap;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

/**
 * Registers command names read from commands.yml at run time, owned by the plugin, so that
 * plugin.getCommand(name) finds them afterwards.
 */
public class CustomCommand {

    Friend plugin;

    public CustomCommand(Friend plugin) {
        this.plugin = plugin;
    }

    public boolean registerCommand(String name) {
        try {
            // Bukkit offers no public way to add a command after start-up: the command is built
            // through its protected constructor and put in the server's command map.
            Constructor<PluginCommand> constructor = PluginCommand.class.getDeclaredConstructor(String.class, Plugin.class);
            constructor.setAccessible(true);
            PluginCommand command = constructor.newInstance(name, plugin);
            Field field = Bukkit.getServer().getClass().getDeclaredField("commandMap");
            field.setAccessible(true);
            CommandMap commandMap = (CommandMap) field.get(Bukkit.getServer());
            return commandMap.register(plugin.getDescription().getName(), command);
        } catch (ReflectiveOperationException e) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Could not register the command " + name + ": " + e);
            return false;
        }
    }
}
