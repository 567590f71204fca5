/*
 * Quiets a player whose edition session in plugin.mapEdition, keyed by UUID, is waiting for typed
 * input. Their chat message is still delivered to others but not shown back to them, and their
 * commands are cancelled; both handlers use checkSend to decide.
 */
package me.lornebex.friendsplugin.eventos;

import me.lornebex.friendsplugin.Friend;
import me.lornebex.friendsplugin.clases.edition.EditionGeneral;
import me.lornebex.friendsplugin.clases.edition.enums.EditionMode;
import me.lornebex.friendsplugin.clases.edition.enums.ModeSection;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class CheckCommandsAndChat implements Listener{
	
	Friend plugin;
	
	public CheckCommandsAndChat(Friend plugin) {
		this.plugin = plugin;
	}
	
	// CHECK WHEN THE ADMIN DO EDITION
	
	@EventHandler
	public void onChat(AsyncPlayerChatEvent event) {
		Player player = event.getPlayer();
		if (checkSend(event.getPlayer(), plugin)) { return;}
		event.getRecipients().remove(player);

	}
	
	/**
	 * True means "leave the event alone": there is no session, or neither a section nor a mode is
	 * set. It gives false when the section is NAME or SIZE or any edition mode is set; for
	 * example, section null with a mode set gives false.
	 */
	private boolean checkSend(Player player, Friend plugin) {
		EditionGeneral editionGeneral = plugin.mapEdition.get(player.getUniqueId());
		if (editionGeneral == null) {return true;}
		ModeSection modeSection = editionGeneral.getModeSelection();
		EditionMode mode = editionGeneral.getEditionMode();
		
		if (modeSection == null && mode == null) {return true;}
		
		if (modeSection == ModeSection.NAME || modeSection == ModeSection.SIZE || mode != null) {return false;}
		return true;
	}
	
	
	@EventHandler
	public void onCommand(PlayerCommandPreprocessEvent event) {
		if (checkSend(event.getPlayer(), plugin)) { return;}
		event.setCancelled(true);

	}
}
