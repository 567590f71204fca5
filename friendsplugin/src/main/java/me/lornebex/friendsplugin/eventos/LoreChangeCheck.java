/*
 * Turns the chat of a player who has an entry in plugin.loreMap into commands that edit the lore
 * list of that entry's LorePath. The message is cancelled and parsed by word count: one word can
 * clear, list or finish, two can delete by index, three or more can replace an index. Anything
 * else, including unmatched keywords, is appended as a colour-translated line. Finishing reopens
 * PutItemHereInventory for the same path.
 */
package me.lornebex.friendsplugin.eventos;

import java.util.ArrayList;

import me.lornebex.friendsplugin.Friend;
import me.lornebex.friendsplugin.clases.edition.LorePath;
import me.lornebex.friendsplugin.inventarios.edition.PutItemHereInventory;
import me.lornebex.friendsplugin.utils.ExternalFunc;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class LoreChangeCheck implements Listener{
	
	Friend plugin;
	
	public LoreChangeCheck(Friend plugin) {
		this.plugin = plugin;
	}
	
	// CHECK WHEN THE ADMIN DO EDITION
	
	@EventHandler
	public void onChat(AsyncPlayerChatEvent event) {
		Player player = event.getPlayer();
		LorePath lorePath = plugin.loreMap.get(player.getUniqueId());
		if (lorePath == null) { return;}
		event.setCancelled(true);
		// Starting from an empty list lets every branch below index into it and append without
		// null checks.
		if (lorePath.lore == null) { lorePath.lore = new ArrayList<>(); }
		
		
		String message = event.getMessage();
		
		
		if (message.equalsIgnoreCase("helplore")) {
			player.sendMessage(plugin.getLenguage().getStringLore());
			return;
		}
		
		// Splitting on single spaces means "nullat  2" with two spaces gives three parts, so it is
		// appended as text rather than parsed.
		String[] split = message.split(" ");
		
		
		if (split.length == 1) {
			if (split[0].equalsIgnoreCase("null")) {
				lorePath.lore = new ArrayList<>();
				plugin.loreMap.put(player.getUniqueId(), lorePath);
				player.sendMessage(plugin.getLenguage().getSetToEmpty());
				return;
			}
			
			if (split[0].equalsIgnoreCase("listlore")) {
				boolean sendMessage = true;
				int i = 0;
				for (String m : lorePath.lore) {
					player.sendMessage(ChatColor.YELLOW + "("+i+")"+" => "+ChatColor.GREEN+m);
					sendMessage = false;
					i++;
				}
				if (sendMessage) {
					player.sendMessage(plugin.getLenguage().getMeesageEmptyLore());
				}
				return;
			}
			
			
			if (split[0].equalsIgnoreCase("closelore")) {
				plugin.loreMap.put(player.getUniqueId(), lorePath);
				ExternalFunc.closeTitle(player);
				// The inventory is opened through runTask because chat events arrive
				// asynchronously, off the main server thread.
				Bukkit.getScheduler().runTask(plugin, ()->{
					PutItemHereInventory putItemHereInventory = new PutItemHereInventory(plugin, player, lorePath.PATH);
					putItemHereInventory.createInventory();
				});
				
				return;
			}
		}else if(split.length == 2) {
			if (split[0].equalsIgnoreCase("nullat")) {
				Integer num = ExternalFunc.isNumeric(split[1]);
				if (num == null) { player.sendMessage(plugin.getLenguage().getNumberNoString(split[1])); return;}
				// Valid indices run from 0 to size-1; with three lines, "nullat 3" is refused.
				if (num < 0 || num >= lorePath.lore.size()) {player.sendMessage(plugin.getLenguage().getNumberOut());return;}
				// intValue() selects List.remove(int), which removes by position; passing the
				// Integer would call remove(Object) and look for an equal element instead.
				lorePath.lore.remove(num.intValue());
				player.sendMessage(plugin.getLenguage().getRemoveIt());
				return;
			}
		}else if(split.length >= 3) {
			if (split[0].equalsIgnoreCase("editlore")) {
				Integer num = ExternalFunc.isNumeric(split[1]);
				if (num == null) { player.sendMessage(plugin.getLenguage().getNumberNoString(split[1])); return;}
				if (num < 0 || num >= lorePath.lore.size()) {player.sendMessage(plugin.getLenguage().getNumberOut());return;}
				// In "editlore 0 Hello world", split[1] is the index "0" and the new text starts
				// at split[2].
				String mensaje = ExternalFunc.calculateMessage(split, 2);
				lorePath.lore.set(num, mensaje);
				player.sendMessage(plugin.getLenguage().getEdited());
				return;
			}
		}
		
		//ELSE DE TODO;
		
		
		
		
		
		message = ChatColor.translateAlternateColorCodes('&', message);
		lorePath.lore.add(message);
		player.sendMessage("{"+message+ChatColor.WHITE+"}: "+plugin.getLenguage().getMessageSave());

	}
	
	
}
