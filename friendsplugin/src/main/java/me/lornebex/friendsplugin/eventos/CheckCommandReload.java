/*
 * Watches for the reload command, typed by a player with a leading slash or by the console without
 * one. It reloads the plugin config and compares its "datatype" (default "YML") with the storage
 * type the API is running on. If they match, nothing more happens. If they differ, the plugin is
 * flagged as reloading, and a player also gets a warning that the type stays unchanged until a
 * full shutdown.
 */
package me.lornebex.friendsplugin.eventos;

import me.lornebex.friendsplugin.Friend;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.server.ServerCommandEvent;

public class CheckCommandReload implements Listener {
	Friend plugin;
	public CheckCommandReload(Friend plugin) {
		this.plugin=plugin;
	}
	@EventHandler
	public void checkReloadCommand(PlayerCommandPreprocessEvent event) {
		// Only the first word counts, and case is ignored, so "/RELOAD confirm" also matches.
		String[] array = event.getMessage().split(" ");
		if (array[0].equalsIgnoreCase("/reload")) {
			plugin.reloadConfig();
			String tipo = plugin.getConfig().getString("datatype", "YML");
			// Same storage type, so the reload needs no special handling.
			if (Friend.getApi().getType() == Friend.getApi().parseDataType(tipo)) {
				return;
			}
			// Set before the messages, so the flag holds even if sending to the player fails.
			plugin.setIsReloading(true);
			Player player = event.getPlayer();
			player.sendMessage(ChatColor.YELLOW + "=================================");
			player.sendMessage(
					ChatColor.RED + "ERROR: You must shut down the server to change datatype");
			player.sendMessage(ChatColor.RED + "ERROR: setting datatype to " + Friend.getApi().getType());
			player.sendMessage(ChatColor.YELLOW + "=================================");
		}
	}

	@EventHandler
	public void checkReloadCommandServer(ServerCommandEvent event) {
		// Console commands arrive without the leading slash, so the match here is "reload" rather
		// than "/reload".
		String[] array = event.getCommand().split(" ");
		if (array[0].equalsIgnoreCase("reload")) {
			plugin.reloadConfig();
			String tipo = plugin.getConfig().getString("datatype", "YML");
			if (Friend.getApi().getType() == Friend.getApi().parseDataType(tipo)) {
				return;
			}
			plugin.setIsReloading(true);
		}
	}
}
