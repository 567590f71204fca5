// Stand-in for the Minecraft server (not CraftBukkit): an inventory of fixed size with an optional holder and title.
package org.bukkit.craftbukkit.v1_16_R3;

import java.util.Arrays;
import java.util.Iterator;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

class SimpleInventory implements Inventory {
    private final ItemStack[] items;
    private final InventoryHolder holder;
    final String title;

    SimpleInventory(InventoryHolder holder, ItemStack[] items, String title) {
        this.holder = holder;
        this.items = items;
        this.title = title;
    }

    @Override
    public int getSize() {
        return items.length;
    }

    @Override
    public synchronized ItemStack getItem(int index) {
        return items[index];
    }

    @Override
    public synchronized void setItem(int index, ItemStack item) {
        items[index] = item == null || item.getType() == Material.AIR || item.getAmount() <= 0 ? null : new ItemStack(item);
    }

    @Override
    public synchronized ItemStack[] getContents() {
        return items.clone();
    }

    @Override
    public InventoryHolder getHolder() {
        return holder;
    }

    @Override
    public Iterator<ItemStack> iterator() {
        return Arrays.asList(getContents()).iterator();
    }

    /** First empty slot among the given ones, or -1. */
    synchronized int firstEmpty(int[] order) {
        for (int i : order) {
            if (items[i] == null) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Puts the stack into the slots in the given order: first onto similar stacks with room, then into empty
     * slots. Returns how many did not fit.
     */
    synchronized int addInto(ItemStack stack, int[] order) {
        int left = stack.getAmount();
        int max = stack.getMaxStackSize();
        for (int i : order) {
            ItemStack here = items[i];
            if (left > 0 && here != null && here.isSimilar(stack) && here.getAmount() < max) {
                int move = Math.min(left, max - here.getAmount());
                here.setAmount(here.getAmount() + move);
                left -= move;
            }
        }
        for (int i : order) {
            if (left > 0 && items[i] == null) {
                ItemStack copy = new ItemStack(stack);
                copy.setAmount(Math.min(left, max));
                items[i] = copy;
                left -= copy.getAmount();
            }
        }
        return left;
    }

    static int[] range(int from, int to) {
        int[] r = new int[to - from];
        for (int i = from; i < to; i++) {
            r[i - from] = i;
        }
        return r;
    }
}
