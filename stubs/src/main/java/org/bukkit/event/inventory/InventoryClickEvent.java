// Stand-in for the Bukkit API (not the real Bukkit): a click in an open inventory view.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * Reads and writes the clicked slot through the clicked inventory and its own slot index, not the
 * view's raw slot; a click outside any inventory (clicked null) gives null and ignores
 * setCurrentItem, where Bukkit keeps the set item.
 */
public class InventoryClickEvent extends InventoryEvent implements Cancellable {
    private final int rawSlot;
    private final int slot;
    private final Inventory clicked;
    private final ClickType click;
    private boolean cancelled;

    /** clicked is the inventory holding the slot (top or the player's own), slot its index there. */
    public InventoryClickEvent(InventoryView view, int rawSlot, Inventory clicked, int slot, ClickType click) {
        super(view);
        this.rawSlot = rawSlot;
        this.clicked = clicked;
        this.slot = slot;
        this.click = click;
    }

    public HumanEntity getWhoClicked() {
        return view.getPlayer();
    }

    public int getSlot() {
        return slot;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public ClickType getClick() {
        return click;
    }

    public Inventory getClickedInventory() {
        return clicked;
    }

    public ItemStack getCurrentItem() {
        return clicked == null ? null : clicked.getItem(slot);
    }

    public void setCurrentItem(ItemStack item) {
        if (clicked != null) {
            clicked.setItem(slot, item);
        }
    }

    public ItemStack getCursor() {
        return view.getCursor();
    }

    public boolean isShiftClick() {
        return click.isShiftClick();
    }

    public boolean isLeftClick() {
        return click.isLeftClick();
    }

    public boolean isRightClick() {
        return click.isRightClick();
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
