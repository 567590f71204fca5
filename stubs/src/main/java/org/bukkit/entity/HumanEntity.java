// Stand-in for the Bukkit API (not the real Bukkit): a human with an inventory and open windows.
package org.bukkit.entity;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends Entity, InventoryHolder {
    /** The same object on every call. */
    @Override
    PlayerInventory getInventory();

    /** Closes the current menu (firing its close event), then opens this one. */
    InventoryView openInventory(Inventory inventory);

    void closeInventory();

    /** Never null: without a menu, a view over the player's own crafting grid. */
    InventoryView getOpenInventory();
}
