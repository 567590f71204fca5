/*
 * Menu with a fixed title, no config path, 54 slots and no updates; its createInventory does
 * nothing, so no inventory is ever built and getInventory stays null.
 */
package me.lornebex.friendsplugin.inventarios;

import me.lornebex.friendsplugin.Friend;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;

public class isFriendInventory extends GeneralInventory {

    public isFriendInventory(
            Friend plugin,
            Player jugador
    ) {
        super(plugin, null, jugador, ChatColor.AQUA + "FriendsPlugin: " + ChatColor.YELLOW + "is friend", 54, false);
    }

    /**
     * Left empty, so the menu is never created or opened through the base class.
     */
    @Override
    public void createInventory() {
    }

    /**
     * Only compares the stripped titles and does nothing further on a match.
     */
    @Override
    public void handleMenu(InventoryClickEvent e) {
        if (this.title == null) {
            return;
        }
        String nombre = ChatColor.translateAlternateColorCodes('&', this.title);
        String nombreM = ChatColor.stripColor(nombre);
        if (!ChatColor.stripColor(e.getView().getTitle()).equals(nombreM)) {
            return;
        }
    }

    @Override
    protected void updateInventory() {

    }
}
