/*
 * Lets a player give one of three roles (next, back or return) to the grid slot held in
 * FREEditionGeneral.pos_button, which AllClickItemsInventory sets in BUTTONS mode. createInventory
 * shows a 9-slot menu with one item per role plus an unset item at slot 8. Clicking a role only
 * marks a pending choice in the *_clone flags. The choice is copied into button_next, button_back
 * or button_return only when the player clicks the save item in hotbar slot 8. goBack clears the
 * pending state and reopens the grid, and a pos_button of -1 disables both createInventory and
 * onClickInventory.
 */
package me.lornebex.friendsplugin.inventarios.edition;

import me.lornebex.friendsplugin.Friend;
import me.lornebex.friendsplugin.clases.edition.EditionGeneral;
import me.lornebex.friendsplugin.clases.edition.FREEditionGeneral;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ButtonInventory implements Listener {

    Friend plugin;
    String TITLE;

    public ButtonInventory(Friend plugin) {
        this.plugin = plugin;
        this.TITLE = plugin.getLenguage().getNameSelectButton();
    }

    /**
     * Slots of the role items in the 9-slot menu. Slot 8 holds the unset item, so these positions
     * must avoid it.
     */
    private static final int pos_material_next = 5;
    private static final int pos_material_back = 1;
    private static final int pos_material_return = 3;

    private static final Material materialNext = Material.STONE_BUTTON;
    private static final Material materialBack = Material.STONE_BUTTON;
    private static final Material materialReturn = Material.BARRIER;
    private final Material materialAccept = Material.ANVIL;
    private final Material materialRefuse = Material.REDSTONE_BLOCK;

    public void createInventory(Player player){
        EditionGeneral editionGeneral = plugin.mapEdition.get(player.getUniqueId());
        if(editionGeneral == null) return;
        if(!(editionGeneral instanceof FREEditionGeneral)) return;
        FREEditionGeneral editionFRE = (FREEditionGeneral) editionGeneral;

        // The else-if chain below sets at most one flag, so the role this slot already has shows
        // as the pending choice.
        if(editionFRE.pos_button == -1) return;

        // Preselect the role the chosen slot already has
        if(editionFRE.button_next == editionFRE.pos_button)
            editionFRE.button_next_clone = true;
        else if(editionFRE.button_back == editionFRE.pos_button)
            editionFRE.button_back_clone = true;
        else if(editionFRE.button_return == editionFRE.pos_button)
            editionFRE.button_return_clone = true;

        Inventory inv = Bukkit.createInventory(null, 9, TITLE);

        ItemStack item = new ItemStack(materialNext, 1);
        // A single ItemMeta carrying HIDE_ATTRIBUTES is renamed and applied to each item in turn.
        ItemMeta meta = item.getItemMeta();

        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);

        meta.setDisplayName(plugin.getLenguage().getButtonNext());
        item.setItemMeta(meta);
        inv.setItem(pos_material_next, item);

        item = new ItemStack(materialBack, 1);
        meta.setDisplayName(plugin.getLenguage().getButtonBack());
        item.setItemMeta(meta);
        inv.setItem(pos_material_back, item);

        item = new ItemStack(materialReturn, 1);
        meta.setDisplayName(plugin.getLenguage().getButtonReturn());
        item.setItemMeta(meta);
        inv.setItem(pos_material_return, item);

        item = new ItemStack(materialRefuse, 1);
        meta.setDisplayName(plugin.getLenguage().getUnSet());
        item.setItemMeta(meta);
        inv.setItem(8, item);

        ProfileEditionInventory.createButtonsPlayerInventory(player, inv, materialRefuse, plugin, materialAccept);
    }

    @EventHandler
    public void onClickInventory(InventoryClickEvent event){
        Player player = (Player) event.getWhoClicked();
        EditionGeneral editionGeneral = plugin.mapEdition.get(player.getUniqueId());
        if(editionGeneral == null) return;
        if(!(editionGeneral instanceof FREEditionGeneral)) return;
        FREEditionGeneral editionFRE = (FREEditionGeneral) editionGeneral;

        if(editionFRE.pos_button == -1) return;
        // Handling continues only when ProfileEditionInventory.checkTitle returns false for this
        // event and title.
        if(ProfileEditionInventory.checkTitle(event, TITLE)) return;

        if(event.getClickedInventory() == player.getInventory()){
            // On save, at most one flag is set, and that role is pointed at pos_button. When no
            // flag is set, no role changes, yet the menu still goes back and the save message is
            // still sent.
            if(event.getSlot() == 8) {
                editionGeneral.setModeEdition(null);

                if(editionFRE.button_next_clone) editionFRE.button_next = editionFRE.pos_button;
                else if(editionFRE.button_back_clone) editionFRE.button_back = editionFRE.pos_button;
                else if(editionFRE.button_return_clone) editionFRE.button_return = editionFRE.pos_button;

                goBack(player, editionFRE);
                player.sendMessage(plugin.getLenguage().getMessageSave());
                return;
            }else if(event.getSlot() == 7){
                goBack(player, editionFRE);
                return;
            }
            return;
        }

        // Choosing a role clears the other two flags, so a save assigns exactly the last role
        // clicked. whatIsButton receives 0 for next, 1 for back and 2 for return.
        if(event.getSlot() == pos_material_next){
            editionFRE.button_next_clone = true;
            editionFRE.button_back_clone = false;
            editionFRE.button_return_clone = false;
            player.sendMessage(plugin.getLenguage().whatIsButton(0));
        }else if(event.getSlot() == pos_material_return){
            editionFRE.button_next_clone = false;
            editionFRE.button_back_clone = false;
            editionFRE.button_return_clone = true;
            player.sendMessage(plugin.getLenguage().whatIsButton(2));
        }else if(event.getSlot() == pos_material_back){
            editionFRE.button_next_clone = false;
            editionFRE.button_back_clone = true;
            editionFRE.button_return_clone = false;
            player.sendMessage(plugin.getLenguage().whatIsButton(1));
        }else if(event.getSlot() == 8 && (editionFRE.button_return != -1 || editionFRE.button_next != -1 || editionFRE.button_back != -1)){
            editionFRE.button_return = -1;
            editionFRE.button_next = -1;
            editionFRE.button_back = -1;
            goBack(player, editionFRE);
            player.sendMessage(plugin.getLenguage().getMessageSave());
        }
    }

    /**
     * State is reset before the task runs, so the reopened grid starts with no slot being edited
     * and with no stale pending role.
     */
    private void goBack(Player player, FREEditionGeneral editionFRE){
        editionFRE.button_next_clone = false;
        editionFRE.button_back_clone = false;
        editionFRE.button_return_clone = false;
        editionFRE.pos_button = -1;
        Bukkit.getScheduler().runTask(plugin, () -> {
            player.closeInventory();
            AllClickItemsInventory editionInventory = new AllClickItemsInventory(plugin);
            editionInventory.createInventory(player);
        });
    }
}
