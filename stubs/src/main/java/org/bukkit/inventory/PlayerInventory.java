// Stand-in for the Bukkit API (not the real Bukkit): a player's own 36 slots (0..8 the hotbar).
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public interface PlayerInventory extends Inventory {
    @Override
    HumanEntity getHolder();
}
