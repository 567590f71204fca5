package me.lornebex.friendsplugin.eventos;

import me.lornebex.friendsplugin.Friend;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.server.ServerCommandEvent;

public class CheckCommandReload implements Listener{
	
	Friend plugin;
	
	public CheckCommandReload(Friend plugin) {
		this.plugin = plugin;
	}
	
	
	@EventHandler
	public void checkReloadCommand(PlayerCommandPreprocessEvent event) {
		String[] array = event.getMessage().split(" ");
		
		// Only the first word is compared, ignoring case, so "/reload confirm" also matches.
		if (array[0].equalsIgnoreCase("/reload")) {
			//PRIMERO HACER EL RELOAD MANUALMENTE
			plugin.reloadConfig();
			String tipo =plugin.getConfig().getString("datatype", "YML");
			// If the configured data type is unchanged after re-reading the config, the reload
			// goes ahead with nothing else done.
			if (plugin.getType() == plugin.parseDataType(tipo)) {
				return;
			}
			// The event is not cancelled, so the reload still runs with this flag set, and the
			// data type in use stays plugin.getType().
			plugin.setIsReloading(true);
			Player player = event.getPlayer();
			player.sendMessage(ChatColor.YELLOW+"=================================");
			player.sendMessage(ChatColor.RED+"ERROR: You must shut down the server to change datatype");
			player.sendMessage(ChatColor.RED+"ERROR: setting datatype to " + plugin.getType());
			player.sendMessage(ChatColor.YELLOW+"=================================");
		}
	}
	
	@EventHandler
	public void checkReloadCommandServer(ServerCommandEvent event) {
		String[] array = event.getCommand().split(" ");
		
		// Console commands arrive without the leading slash.
		if (array[0].equalsIgnoreCase("reload")) {
			//PRIMERO HACER EL RELOAD MANUALMENTE
			plugin.reloadConfig();
			String tipo =plugin.getConfig().getString("datatype", "YML");
			if (plugin.getType() == plugin.parseDataType(tipo)) {
				return;
			}
			plugin.setIsReloading(true);
		}
	}
}
