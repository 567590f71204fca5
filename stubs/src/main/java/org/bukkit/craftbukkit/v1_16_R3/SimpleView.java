// Stand-in for the Minecraft server (not CraftBukkit): a player's open window: a top inventory over their own.
package org.bukkit.craftbukkit.v1_16_R3;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

final class SimpleView extends InventoryView {
    private final CraftPlayer player;
    private final Inventory top;
    private final String title;

    SimpleView(CraftPlayer player, Inventory top, String title) {
        this.player = player;
        this.top = top;
        this.title = title;
    }

    @Override
    public Inventory getTopInventory() {
        return top;
    }

    @Override
    public Inventory getBottomInventory() {
        return player.getInventory();
    }

    @Override
    public HumanEntity getPlayer() {
        return player;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public ItemStack getCursor() {
        return player.cursor;
    }

    @Override
    public void setCursor(ItemStack item) {
        // Keeps the caller's stack object itself, AIR included; the server stores a copy and
        // treats AIR as empty.
        player.cursor = item == null || item.getAmount() <= 0 ? null : item;
    }
}
