/*
 * Lets a player in a profile edition session mark the selected position (posRelative) as the
 * requests slot or the emails slot, or clear both. createInventory opens a 9-slot menu with the
 * requests option in slot 2, emails in slot 4 and unset in slot 8. It also puts cancel and save
 * buttons in slots 7 and 8 of the player's own inventory. onClickInventory reads the same
 * ProfilaEditionGeneral from plugin.mapEdition: the menu options set or clear isRequest, and save
 * or cancel write or drop that choice, then reopen AllClickItemsInventory on a later tick. Both
 * methods do nothing while posRelative is -1.
 */
package me.lornebex.friendsplugin.inventarios.edition;

import me.lornebex.friendsplugin.Friend;
import me.lornebex.friendsplugin.clases.edition.EditionGeneral;
import me.lornebex.friendsplugin.clases.edition.ProfilaEditionGeneral;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ProfileEditionInventory implements Listener {

    Friend plugin;
    /**
     * Menu title from the language file; checkTitle compares it with the open view's title after
     * stripping colours, so the click handler only acts on views carrying this text.
     */
    String TITLE;

    public ProfileEditionInventory(Friend plugin) {
        this.plugin = plugin;

        requests = plugin.getManagerNMS().getMaterialMagenetaDye();
        emails = plugin.getManagerNMS().getMaterialOrangeDye();
        TITLE = plugin.getLenguage().getNameSelectProfile();
    }

    public void createInventory(Player player) {

        EditionGeneral editionGeneral = plugin.mapEdition.get(player.getUniqueId());

        if (editionGeneral == null) {
            return;
        }

        if (!(editionGeneral instanceof ProfilaEditionGeneral)) {
            return;
        }

        ProfilaEditionGeneral profilaEdition = (ProfilaEditionGeneral) editionGeneral;

        // -1 means no position is selected, so there is nothing to assign.
        if (profilaEdition.posRelative == -1) {
            return;
        }

        // Preselects the choice from the stored state: if the selected position is already the
        // requests slot, isRequest becomes true, and if it is the emails slot, false. Otherwise
        // isRequest keeps whatever it held, possibly null.
        if (profilaEdition.requests == profilaEdition.posRelative) {
            profilaEdition.isRequest = true;
        } else if (profilaEdition.posRelative == profilaEdition.emails) {
            profilaEdition.isRequest = false;
        }

        Inventory inv = Bukkit.createInventory(null, 9, TITLE);

        ItemStack item = new ItemStack(requests, 1);
        ItemMeta meta = item.getItemMeta();

        // The same meta object is renamed and reused for the emails and unset items below, so this
        // flag is set on all three.
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        meta.setDisplayName(plugin.getLenguage().getIsRequests());
        item.setItemMeta(meta);

        inv.setItem(2, item);

        item = new ItemStack(emails, 1);

        meta.setDisplayName(plugin.getLenguage().getIsEmails());
        item.setItemMeta(meta);

        inv.setItem(4, item);

        item = new ItemStack(materialRefuse, 1);

        meta.setDisplayName(plugin.getLenguage().getUnSet());
        item.setItemMeta(meta);

        inv.setItem(8, item);

        // The static helper places the save and cancel buttons in the player's inventory and only
        // then opens the menu.
        createButtonsPlayerInventory(player, inv, materialRefuse, plugin, materialAccept);

    }

    /**
     * Option item materials, looked up once in the constructor from the plugin's NMS manager.
     */
    private final Material requests;
    private final Material emails;
    /**
     * Save and cancel button materials; onClickInventory recognises those buttons by slot, not by
     * material.
     */
    private final Material materialAccept = Material.ANVIL;
    private final Material materialRefuse = Material.REDSTONE_BLOCK;

    /**
     * Package-private helper that adds the buttons via createBPInventory and then opens inv for
     * the player.
     */
    static void createButtonsPlayerInventory(Player player, Inventory inv, Material materialRefuse, Friend plugin, Material materialAccept) {

        createBPInventory(player, materialRefuse, plugin, materialAccept);

        player.openInventory(inv);
    }

    /**
     * Writes the cancel button to slot 7 and the save button to slot 8 of the player's own
     * inventory, replacing whatever items were there.
     */
    static void createBPInventory(Player player, Material materialRefuse, Friend plugin, Material materialAccept) {
        ItemStack item = new ItemStack(materialRefuse);
        ItemMeta meta = item.getItemMeta();

        meta.setDisplayName(plugin.getLenguage().getClickCancel());
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);

        item.setItemMeta(meta);

        player.getInventory().setItem(7, item);

        item = new ItemStack(materialAccept);
        meta = item.getItemMeta();
        meta.setDisplayName(plugin.getLenguage().getClickSave());

        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);

        item.setItemMeta(meta);

        player.getInventory().setItem(8, item);
    }

    @EventHandler
    public void onClickInventory(InventoryClickEvent event) {
        // getWhoClicked returns a HumanEntity, so it is cast to Player here.
        Player player = (Player) event.getWhoClicked();
        EditionGeneral editionGeneral = plugin.mapEdition.get(player.getUniqueId());

        if (editionGeneral == null) {
            return;
        }

        if (!(editionGeneral instanceof ProfilaEditionGeneral)) {
            return;
        }

        ProfilaEditionGeneral profilaEdition = (ProfilaEditionGeneral) editionGeneral;

        if (profilaEdition.posRelative == -1) {
            return;
        }

        // checkTitle returns true for clicks in views with another title. After cancelling the
        // click, it also returns true for empty slots, air and shift-clicks, so every click in
        // this view is cancelled, including those in the player's own inventory below.
        if (checkTitle(event, TITLE)) {
            return;
        }

        // In the player's own inventory only the save (8) and cancel (7) buttons placed by
        // createBPInventory have an effect.
        if (event.getClickedInventory() == player.getInventory()) {
            if (event.getSlot() == 8) {

                //Si es guardado...
                editionGeneral.setModeEdition(null);

                // Assigns the selection and keeps requests and emails apart. With requests 5,
                // emails 3, posRelative 3 and isRequest true, requests becomes 3, now equals
                // emails, and emails is reset to -1. With isRequest null nothing is assigned.
                if (profilaEdition.isRequest != null) {
                    if (profilaEdition.isRequest) {
                        profilaEdition.requests = profilaEdition.posRelative;

                        if (profilaEdition.requests == profilaEdition.emails) {
                            profilaEdition.emails = -1;
                        }
                    } else {
                        profilaEdition.emails = profilaEdition.posRelative;

                        if (profilaEdition.requests == profilaEdition.emails) {
                            profilaEdition.requests = -1;
                        }
                    }
                }

                // Closing and reopening are scheduled with runTask so they happen on a later tick,
                // outside this click event.
                Bukkit.getScheduler().runTask(plugin, () -> {
                    player.closeInventory();
                    AllClickItemsInventory editionInventory = new AllClickItemsInventory(plugin);
                    editionInventory.createInventory(player);
                });

                player.sendMessage(plugin.getLenguage().getMessageSave());

                return;
            } else if (event.getSlot() == 7) {
                // Si se cancela...
                profilaEdition.posRelative = -1;
                profilaEdition.isRequest = null;

                // Cancel has already dropped the selected position and the pending choice;
                // requests and emails keep their previous values and no message is sent.
                Bukkit.getScheduler().runTask(plugin, () -> {
                    player.closeInventory();
                    AllClickItemsInventory editionInventory = new AllClickItemsInventory(plugin);
                    editionInventory.createInventory(player);
                });
            }

            return;
        }

        //Si clickea...

        if (event.getSlot() == 2) {
            // Slots 2 and 4 only record the pending choice; nothing is stored until save is
            // clicked in the player's inventory.
            profilaEdition.isRequest = true;

            player.sendMessage(plugin.getLenguage().getMessageIsRequest(true));
        } else if (event.getSlot() == 4) {
            player.sendMessage(plugin.getLenguage().getMessageIsRequest(false));
            profilaEdition.isRequest = false;
        } else if (event.getSlot() == 8) {

            // Unset acts only after a choice exists, whether made via slot 2 or 4 or preselected
            // in createInventory. It then clears both requests and emails whichever was chosen,
            // ends the selection and reopens the overview.
            if (profilaEdition.isRequest == null) {
                return;
            }

            profilaEdition.requests = - 1;
            profilaEdition.emails = - 1;
            profilaEdition.isRequest = null;
            profilaEdition.posRelative = -1;

            Bukkit.getScheduler().runTask(plugin, () -> {
                player.closeInventory();
                AllClickItemsInventory editionInventory = new AllClickItemsInventory(plugin);
                editionInventory.createInventory(player);
            });

            player.sendMessage(plugin.getLenguage().getMessageSave());

        }

    }

    /**
     * Returns true when the click should be ignored. A view whose title differs from title, after
     * translating & colour codes and stripping colours, is left alone. A matching view always has
     * the click cancelled, and the result is true for empty or air slots and shift-clicks.
     */
    static boolean checkTitle(InventoryClickEvent event, String title) {

        String nombre = ChatColor.translateAlternateColorCodes('&', title);
        String nombreM = ChatColor.stripColor(nombre);

        if (!ChatColor.stripColor(event.getView().getTitle()).equals(nombreM)) {

            return true;
        }

        event.setCancelled(true);

        return event.getCurrentItem() == null || event.getCurrentItem().getType() == Material.AIR || event.isShiftClick();
    }

}
