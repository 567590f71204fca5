// Stand-in for EssentialsX (not the real product), written for this project's stand-in server: users and the
// /ignore <player> command.
package com.earth2me.essentials;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Essentials extends JavaPlugin {
    private final Map<UUID, User> users = new ConcurrentHashMap<>();

    /** The user of that UUID (created on first use). */
    public User getUser(UUID uuid) {
        return uuid == null ? null : users.computeIfAbsent(uuid, User::new);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!command.getName().equalsIgnoreCase("ignore")) {
            return false;
        }
        if (!(sender instanceof Player)) {
            sender.sendMessage("Only players can ignore others.");
            return true;
        }
        if (args.length != 1) {
            return false;
        }
        Player player = (Player) sender;
        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            sender.sendMessage("Player not found.");
            return true;
        }
        if (target.getUniqueId().equals(player.getUniqueId())) {
            sender.sendMessage("You cannot ignore yourself.");
            return true;
        }
        User user = getUser(player.getUniqueId());
        User other = getUser(target.getUniqueId());
        boolean ignore = !user.isIgnoredPlayer(other);
        user.setIgnoredPlayer(other, ignore);
        sender.sendMessage(ignore ? "You are now ignoring " + target.getName() : "You no longer ignore " + target.getName());
        return true;
    }
}
