// Stand-in for the Minecraft server (not CraftBukkit): a player's 36 slots (0..8 hotbar, 9..35 main).
package org.bukkit.craftbukkit.v1_16_R3;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

final class SimplePlayerInventory extends SimpleInventory implements PlayerInventory {
    private final HumanEntity owner;

    /** contents (36 slots) is kept by the server across quit and join. */
    SimplePlayerInventory(HumanEntity owner, ItemStack[] contents) {
        super(null, contents, "Inventory");
        this.owner = owner;
    }

    @Override
    public HumanEntity getHolder() {
        return owner;
    }
}
