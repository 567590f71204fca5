// Stand-in for the Bukkit API (not the real Bukkit): a fixed number of item slots.
package org.bukkit.inventory;

public interface Inventory extends Iterable<ItemStack> {
    int getSize();

    /** The stack in the slot (changes to it show in the inventory), or null when empty. */
    ItemStack getItem(int index);

    /** Stores a copy; null or AIR empties the slot. */
    void setItem(int index, ItemStack item);

    /** Every slot in order, null for empty ones. */
    ItemStack[] getContents();

    InventoryHolder getHolder();
}
