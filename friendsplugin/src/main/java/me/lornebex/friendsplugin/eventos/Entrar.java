package me.lornebex.friendsplugin.eventos;

import me.lornebex.friendsplugin.Friend;
import me.lornebex.friendsplugin.clases.Heads;
import me.lornebex.friendsplugin.clases.nms.api.FriendsSafe;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Join listener: creates the player's record (a second join keeps the stored data) and refreshes
 * the player's cached head.
 */
public class Entrar implements Listener {

    Friend plugin;

    public Entrar(Friend plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        String name = player.getName();
        FriendsSafe.initialize(player.getUniqueId().toString(), name);
        // The head lookup goes over the network, so it stays off the main thread.
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> Heads.loadHeads(plugin, name));
    }
}
