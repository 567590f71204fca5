/*
 * Shows a status menu whose title and size come from the plugin's inventory config under
 * "Inventory.Status.", with -1 passed as the size when that key is missing. Clicks are handled by
 * checkCommandTitle, and updateInventory keeps the contents current with a repeating task that
 * runs every tick.
 */
package me.lornebex.friendsplugin.inventarios;

import me.lornebex.friendsplugin.Friend;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.scheduler.BukkitScheduler;

public class StatusInventory extends GeneralInventory{

    public StatusInventory(Friend plugin, Player player) {
        super(plugin, "Inventory.Status.",
                player,
                plugin.getInventory().getString("Inventory.Status.title"),
                plugin.getInventory().getInt("Inventory.Status.size", -1),
                true);
    }

    @Override
    public void handleMenu(InventoryClickEvent event){
        checkCommandTitle(event);
    }

    @Override
    protected void updateInventory(){
        BukkitScheduler sh = Bukkit.getServer().getScheduler();
        // Refresh every tick until the player leaves or closes this inventory
        taskID = sh.scheduleSyncRepeatingTask(plugin, () -> {
            try{
                fillInventory();
            }catch (Exception e){
                Bukkit.getConsoleSender().sendMessage(e.toString());
                destroy();
            }
            // The top-inventory check also calls destroy() when the player has moved on to another
            // menu without closing this one.
            if(!player.isOnline() || !player.getOpenInventory().getTopInventory().equals(inventory)) {
                destroy();
            }
        }, 0L, 1L);
    }
}
