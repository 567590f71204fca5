/*
 * Lets a sneaking player send a friend request by right-clicking another player, running "friends
 * add <name>" as that player. It acts only when Config.shift-click is true (off by default) and
 * the NMS manager's checkIsOneHands accepts the event.
 */
package me.lornebex.friendsplugin.eventos;

import me.lornebex.friendsplugin.Friend;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;

public class ShiftPlayer implements Listener{
		
		Friend plugin;
		
		public ShiftPlayer(Friend plugin) {
			this.plugin = plugin;
		}
		
		@EventHandler
		public void onClick(PlayerInteractEntityEvent event) {
			if (!plugin.getConfig().getBoolean("Config.shift-click", false)) {
				return;}
			if (!(event.getRightClicked() instanceof Player)) { return; }
			
			Player player = event.getPlayer();
			if (!player.isSneaking()) { return; }
			
			
			if (!plugin.getManagerNMS().checkIsOneHands(event)) { return; }
			Player clicked = (Player) event.getRightClicked();
			player.performCommand("friends add " + clicked.getName());  
			
		}
}
