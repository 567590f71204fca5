/*
 * Clears per-player edition state when menus close or players leave. Closing the drag-item menu
 * drops the player's plugin.loreMap entry, closing one of nine edition menus empties hotbar slots
 * 7 and 8, and quitting drops both the loreMap and mapEdition entries. Both close handlers
 * recognise a menu by its title, compared with colour codes stripped on both sides.
 */
package me.lornebex.friendsplugin.eventos;

import me.lornebex.friendsplugin.Friend;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class DeleteMaps implements Listener{
	
	Friend plugin;
	/**
	 * Raw title of the drag-item menu, read from the language settings once, when the listener is
	 * built.
	 */
	String title;
	public DeleteMaps(Friend plugin) {
		this.plugin = plugin;
		this.title = plugin.getLenguage().getNameDragItem();				
	}
	
	@EventHandler
	public void onCloseInventory(InventoryCloseEvent event) {
		if (!plugin.loreMap.containsKey(event.getPlayer().getUniqueId())) { return; }
		 // Translating & codes and then stripping colours turns a configured name such as
		 // "&aItems" into "Items", so it matches the stripped view title whatever colours either
		 // one uses.
		 String nombre = ChatColor.translateAlternateColorCodes('&',title);
         String nombreM = ChatColor.stripColor(nombre);
         if (!ChatColor.stripColor(event.getView().getTitle()).equals(nombreM)) { return; }
        plugin.loreMap.remove(event.getPlayer().getUniqueId());
	}
	
	@EventHandler
	public void cleanOnCloseInventory(InventoryCloseEvent event) {
		Player player = (Player) event.getPlayer();
		// Only players with an edition session are checked, so other players never have hotbar
		// slots cleared here.
		if (!plugin.mapEdition.containsKey(player.getUniqueId())) { return; }
		
		 String nombre = ChatColor.translateAlternateColorCodes('&',plugin.getLenguage().getNameSetItems());
         String nombreM = ChatColor.stripColor(nombre);
         nombre = ChatColor.translateAlternateColorCodes('&',plugin.getLenguage().getNameEditItems());
         String nombreM2 = ChatColor.stripColor(nombre);
         nombre = ChatColor.translateAlternateColorCodes('&',plugin.getLenguage().getNameClickableItems());
         String nombreM3 = ChatColor.stripColor(nombre);
         nombre = ChatColor.translateAlternateColorCodes('&',plugin.getLenguage().getNameButtons());
         String nombreM4 = ChatColor.stripColor(nombre);
         nombre = ChatColor.translateAlternateColorCodes('&',plugin.getLenguage().getNameSelect());
         String nombreM5 = ChatColor.stripColor(nombre);
         nombre = ChatColor.translateAlternateColorCodes('&',plugin.getLenguage().getNameInventoryProfile());
         String nombreM6 = ChatColor.stripColor(nombre);
         nombre = ChatColor.translateAlternateColorCodes('&',plugin.getLenguage().getNameEditItem());
         String nombreM7 = ChatColor.stripColor(nombre);
         nombre = ChatColor.translateAlternateColorCodes('&',plugin.getLenguage().getNameSelectButton());
         String nombreM8 = ChatColor.stripColor(nombre);
         nombre = ChatColor.translateAlternateColorCodes('&',plugin.getLenguage().getNameSelectProfile());
         String nombreM9 = ChatColor.stripColor(nombre);
         if (ChatColor.stripColor(event.getView().getTitle()).equals(nombreM) 
        		 || ChatColor.stripColor(event.getView().getTitle()).equals(nombreM2)
        		 || ChatColor.stripColor(event.getView().getTitle()).equals(nombreM3)
        		 || ChatColor.stripColor(event.getView().getTitle()).equals(nombreM4)
        		 || ChatColor.stripColor(event.getView().getTitle()).equals(nombreM5)
        		 || ChatColor.stripColor(event.getView().getTitle()).equals(nombreM6)
        		 || ChatColor.stripColor(event.getView().getTitle()).equals(nombreM7)
        		 || ChatColor.stripColor(event.getView().getTitle()).equals(nombreM8)
        		 || ChatColor.stripColor(event.getView().getTitle()).equals(nombreM9)
        		 ) {
        	 // Player inventory indices 0 to 8 are the hotbar, so this empties its two rightmost
        	 // slots.
        	 player.getInventory().setItem(7, null);
        	 player.getInventory().setItem(8, null);
        	 
         }
	}
	
	@EventHandler
	public void onQuitPlayer(PlayerQuitEvent event) {
		// Removing a key that is absent does nothing, so both maps are cleared without checking
		// first.
		plugin.loreMap.remove(event.getPlayer().getUniqueId());
		plugin.mapEdition.remove(event.getPlayer().getUniqueId());
	}
}
