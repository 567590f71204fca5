// Stand-in for the Bukkit API (not the real Bukkit): what a player has open: a top inventory over their own.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public abstract class InventoryView {
    public abstract Inventory getTopInventory();

    public abstract Inventory getBottomInventory();

    public abstract HumanEntity getPlayer();

    public abstract String getTitle();

    /** The stack held on the mouse cursor, or null. */
    public abstract ItemStack getCursor();

    public abstract void setCursor(ItemStack item);
}
