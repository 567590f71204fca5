/*
 * Routes inventory clicks to the menu object that owns the open inventory. GeneralInventory menus
 * are fully locked and only get clicks on real items in the top inventory, while
 * PutItemHereInventory menus get every click uncancelled and decide for themselves.
 */
package me.lornebex.friendsplugin.eventos;

import me.lornebex.friendsplugin.inventarios.GeneralInventory;
import me.lornebex.friendsplugin.inventarios.edition.PutItemHereInventory;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.InventoryHolder;

public class CheckClicksInventory implements Listener{
	
	//CLICK EN EL INVENTARIO DE FRIENDS
	@EventHandler
    public void onClickInventory(InventoryClickEvent event ) {
		InventoryHolder inventory = event.getInventory().getHolder();
		if (inventory instanceof GeneralInventory) {
			// Cancelled before the early returns, so even ignored clicks (empty slots,
			// shift-clicks, the player's own inventory) cannot move items.
			event.setCancelled(true);
			if (event.getCurrentItem() == null ||event.getCurrentItem().getType() == Material.AIR || event.isShiftClick() ) {return;}
			if (event.getClickedInventory() == event.getWhoClicked().getInventory()) {return;}
			GeneralInventory menu = (GeneralInventory) inventory;
		
			menu.handleMenu(event);
		}else if (inventory instanceof PutItemHereInventory) {
			PutItemHereInventory menu = (PutItemHereInventory) inventory;
			menu.handleMenu(event);
		}
    }
}
