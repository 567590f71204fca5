/*
 * Menu where a player sets the item and lore stored under a configuration path. createInventory
 * fills 9 slots with black panes, puts the item in slot 3, a paper carrying the lore in slot 4 and
 * an accept button in slot 8, and opens it. handleMenu lets items move into slot 3, starts a lore
 * edit from the paper, and on accept writes the item and any pending lore to the plugin's
 * inventory configuration. A pending edit is kept between openings in plugin.loreMap, keyed by
 * player UUID, as a LorePath holding lore and item. createInventory must run before handleMenu or
 * getInventory, since both use the inventory it builds.
 */
package me.lornebex.friendsplugin.inventarios.edition;

import java.util.List;

import me.lornebex.friendsplugin.Friend;
import me.lornebex.friendsplugin.clases.edition.LorePath;
import me.lornebex.friendsplugin.utils.ExternalFunc;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

public class PutItemHereInventory implements InventoryHolder {

    Friend plugin;
    Inventory inventory;
    Player player;
    String path;

    String title;

    /**
     * Slot indexes of the edited item and of the lore paper; the accept button sits at the literal
     * slot 8.
     */
    private static final int item_lore = 3;
    private static final int change_lore = 4;

    private final Material materialFill;
    private final Material materialAccept;
    private final Material materialLore = Material.PAPER;

    public PutItemHereInventory(Friend plugin, Player player, String path) {
        this.plugin = plugin;

        this.player = player;
        this.path = path;

        this.title = plugin.getLenguage().getNameDragItem();

        materialAccept = plugin.getManagerNMS().getMaterialGreenDye();
        materialFill = plugin.getManagerNMS().getPaneBlack();
    }

    public void createInventory() {
        player.sendMessage(plugin.getLenguage().getChangeLoreFRE());

        // This object is the inventory's holder, which links the opened menu back to this
        // instance.
        inventory = Bukkit.createInventory(this, 9, title);

        ItemStack itemStack = new ItemStack(materialFill);
        ItemMeta meta = itemStack.getItemMeta();

        if (meta != null) {
            meta.setDisplayName(" ");
            itemStack.setItemMeta(meta);
        }

        for (int i = 0; i < inventory.getSize(); i++) {
            inventory.setItem(i, itemStack);
        }

        // A pending lore edit keeps the item the player had placed before clicking the paper.
        LorePath lorePath = plugin.loreMap.get(player.getUniqueId());

        // Else a copy of the configured item with its lore removed; the lore is shown and edited
        // on the paper instead.
        ItemStack aux = ExternalFunc.whatItem(plugin, path);

        // Copies the configured item, so stripping its lore leaves the stack returned by whatItem
        // unchanged.
        itemStack = new ItemStack(aux);

        ItemMeta aux2 = itemStack.getItemMeta();

        if (aux2 != null) {
            aux2.setLore(null);
            itemStack.setItemMeta(aux2);
        }

        // A pending item replaces the stripped copy as it is, without its lore being removed.
        if (lorePath != null && lorePath.item != null) {
            itemStack = lorePath.item;
        }

        inventory.setItem(item_lore, itemStack);

        // Reuses the pane's meta, renaming it and giving it the lore; pending lore, if any,
        // replaces the configured lore.
        itemStack = new ItemStack(materialLore);
        meta.setDisplayName(plugin.getLenguage().getChangeLoreFRE());
        meta.setLore(ExternalFunc.getLoreWhatItem(plugin, path));

        if(lorePath != null && lorePath.lore != null) {
            meta.setLore(lorePath.lore);
        }

        itemStack.setItemMeta(meta);

        inventory.setItem(change_lore, itemStack);

        itemStack = new ItemStack(materialAccept);
        meta = itemStack.getItemMeta();
        meta.setDisplayName(plugin.getLenguage().getAccept());
        itemStack.setItemMeta(meta);

        inventory.setItem(8, itemStack);


        player.openInventory(inventory);
    }

    public void handleMenu(InventoryClickEvent event) {

        // Without a title the view cannot be matched, so every click is ignored.
        if(this.title == null) {
            return;
        }

        // Titles are compared after translating & colour codes and stripping colours; views with
        // any other title are left alone.
        String nombre = ChatColor.translateAlternateColorCodes('&', this.title);
        String nombreM = ChatColor.stripColor(nombre);

        if(!ChatColor.stripColor(event.getView().getTitle()).equals(nombreM)) {
            return;
        }

        // Clicks on slots 3, 4 or 8 of either inventory, or anywhere in the player's own
        // inventory, stay uncancelled unless handled below, so items can be moved into or out of
        // slot 3. Clicks on the other pane slots are cancelled at the end.
        if (event.getSlot() == item_lore || event.getSlot() == 8 || event.getSlot() == change_lore || event.getClickedInventory() == player.getInventory()) {

            if (event.getSlot() == 8 && event.getClickedInventory() != player.getInventory()) {
                event.setCancelled(true);
                player.sendMessage(plugin.getLenguage().getMessageSave());

                // Keys are formed by appending directly to path, so a path of "a.b." gives
                // "a.b.item-main". The item is whatever sits in slot 3 at this moment, which is
                // null if it was taken out.
                plugin.getInventory().set(path + "item-main", inventory.getItem(item_lore));

                LorePath lore = plugin.loreMap.get(player.getUniqueId());

                if(lore != null) {
                    if (lore.lore != null) {
                        plugin.getInventory().set(path + "lore-main", lore.lore);
                    }
                }

                // The save ends the pending lore edit, so a later opening starts from the stored
                // configuration.
                plugin.loreMap.remove(player.getUniqueId());

                plugin.saveInventory();
                player.closeInventory();
                return;
            }

            if (event.getSlot() == change_lore && event.getClickedInventory() != player.getInventory() && event.getCurrentItem() != null) {
                player.sendMessage(plugin.getLenguage().getMessageChangeLore());
                // Read before closing: closing this menu drops the pending lore (DeleteMaps).
                LorePath pending = plugin.loreMap.get(player.getUniqueId());
                player.closeInventory();
                // Starts a lore edit seeded with the pending lore, else the configured one.
                // createInventory reads this loreMap entry when the menu is opened again.
                List<String> lore = pending != null && pending.lore != null ? pending.lore : ExternalFunc.getLoreWhatItem(plugin, path);

                // The recorded item is the current content of slot 3, so an item placed before the
                // paper was clicked comes back when the menu is reopened.
                LorePath lorePath = new LorePath(path);
                lorePath.lore = lore;
                lorePath.item = inventory.getItem(item_lore);

                plugin.loreMap.put(player.getUniqueId(), lorePath);
                ExternalFunc.sendTitle(player, plugin.getLenguage().getTitle().getChangeLore(), plugin.getLenguage().getTitle().getSubChangeLore());

                return;
            }

            return;
        }

        event.setCancelled(true);
    }

    /**
     * Returns the menu built by the last createInventory call.
     */
    @NotNull
    @Override
    public Inventory getInventory() {
        return inventory;
    }

}
