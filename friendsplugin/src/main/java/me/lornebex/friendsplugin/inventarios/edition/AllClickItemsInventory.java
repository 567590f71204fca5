/*
 * Builds and handles the item grid a player edits, driven by the per-player EditionGeneral stored
 * in plugin.mapEdition. createInventory fills a chest from the edition's size and items and places
 * control items in hotbar slots 7 and 8 of the player's own inventory. inventoryClick recognises
 * the menu by its colour-stripped title. In SET mode it saves or cancels; in EDIT, CLICKABLE,
 * PROFILE and BUTTONS modes it records the clicked slot in the edition and opens the matching
 * follow-up menu. Both methods use getTitle, so a mode selection without a title means neither
 * builds nor handles anything.
 */
package me.lornebex.friendsplugin.inventarios.edition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.lornebex.friendsplugin.Friend;
import me.lornebex.friendsplugin.clases.edition.EditionGeneral;
import me.lornebex.friendsplugin.clases.edition.FREEditionGeneral;
import me.lornebex.friendsplugin.clases.edition.ProfilaEditionGeneral;
import me.lornebex.friendsplugin.clases.edition.enums.ModeSection;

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

public class AllClickItemsInventory implements Listener {

    Friend plugin;

    public AllClickItemsInventory(Friend plugin) {
        this.plugin = plugin;
    }

    private final Material materialAccept = Material.ANVIL;
    private final Material materialRefuse = Material.REDSTONE_BLOCK;

    public void createInventory(Player player){
        EditionGeneral editionGeneral = plugin.mapEdition.get(player.getUniqueId());
        if(editionGeneral == null) return;

        int tamInventory = editionGeneral.size;
        // Chest sizes must be a whole number of rows from one to six: 27 passes, while 30 fails
        // because 30 % 9 = 3 and 63 fails because it exceeds 54.
        if(tamInventory <= 0 || tamInventory > 54 || tamInventory % 9 != 0){
            player.sendMessage(plugin.getLenguage().getErrorSizeInventory());
            return;
        }

        String title = getTitle(editionGeneral);
        if(title == null) return;

        Inventory inv = Bukkit.createInventory(null, tamInventory, title);
        List<ItemStack> conten;
        if(editionGeneral.items == null) conten = new ArrayList<>();
        else conten = editionGeneral.items;

        // Only the first tamInventory stored items are placed, so 30 stored items in a 27-slot
        // grid keep indices 0 to 26. Null entries leave their slot empty.
        for(int i = 0; i < conten.size() && i < tamInventory; i++){
            if(conten.get(i) != null)
                inv.setItem(i, conten.get(i));
        }

        // These four modes are selection modes, where a click picks a slot rather than moving
        // items. They get only a back item in hotbar slot 8. SET mode, the other titled mode, gets
        // cancel at slot 7 and save at slot 8. Either way, whatever the player held in those
        // hotbar slots is overwritten.
        boolean deleteExists = editionGeneral.getModeSelection() == ModeSection.EDIT
                || editionGeneral.getModeSelection() == ModeSection.CLICKABLE
                || editionGeneral.getModeSelection() == ModeSection.PROFILE
                || editionGeneral.getModeSelection() == ModeSection.BUTTONS;

        if(!deleteExists){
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
        }else{
            player.getInventory().setItem(8, new ItemStack(Material.AIR));
            player.getInventory().setItem(7, new ItemStack(Material.AIR));

            ItemStack item = new ItemStack(materialAccept);
            ItemMeta meta = item.getItemMeta();
            meta.setDisplayName(plugin.getLenguage().getBack());
            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
            item.setItemMeta(meta);
            player.getInventory().setItem(8, item);
        }

        player.openInventory(inv);
    }

    @EventHandler
    public void inventoryClick(InventoryClickEvent event){
        Player player = (Player) event.getWhoClicked();
        EditionGeneral editionGeneral = plugin.mapEdition.get(player.getUniqueId());
        if(editionGeneral == null) return;

        String title = getTitle(editionGeneral);
        if(title == null) return;

        // Both sides are colour-stripped, so "&aEdit" configured here matches a view titled "Edit"
        // in any colour.
        String nombre = ChatColor.translateAlternateColorCodes('&', title);
        String nombreM = ChatColor.stripColor(nombre);
        if(!ChatColor.stripColor(event.getView().getTitle()).equals(nombreM)) return;

        // Clicks in the player's own inventory can only be the hotbar controls. This branch always
        // returns, so those clicks never reach the grid logic below.
        if(event.getClickedInventory() == player.getInventory()){
            if(editionGeneral.getModeSelection() == ModeSection.EDIT
                    || editionGeneral.getModeSelection() == ModeSection.CLICKABLE
                    || editionGeneral.getModeSelection() == ModeSection.PROFILE
                    || editionGeneral.getModeSelection() == ModeSection.BUTTONS) {
                // In selection modes the click is cancelled so the control item cannot be taken.
                // Only slot 8, the back item, leads anywhere.
                event.setCancelled(true);
                if(event.getSlot() == 8){
                    // Closing and opening inventories is deferred to a scheduler task so it does
                    // not happen while this click event is still being processed.
                    Bukkit.getScheduler().runTask(plugin, () -> {
                        player.closeInventory();
                        MainEditionInventory mainEditionInventory = new MainEditionInventory(plugin);
                        mainEditionInventory.createInventory(player, editionGeneral.getModeUI());
                    });
                }
                return;
            }
            // This point is reached only in SET mode, because every other mode either has no title
            // or returned above.
            if(event.getSlot() == 8){
                event.setCancelled(true);
                player.getInventory().setItem(8, new ItemStack(Material.AIR));
                player.getInventory().setItem(7, new ItemStack(Material.AIR));

                // The snapshot holds one entry per slot, with nulls for empty slots, so list
                // indices keep matching slot positions when createInventory rebuilds the grid.
                ItemStack[] itm = event.getInventory().getContents();
                editionGeneral.items = new ArrayList<>(Arrays.asList(itm));
                Bukkit.getScheduler().runTask(plugin, () -> {
                    player.closeInventory();
                    player.sendMessage(plugin.getLenguage().getMessageSave());
                    MainEditionInventory mainEditionInventory = new MainEditionInventory(plugin);
                    mainEditionInventory.createInventory(player, editionGeneral.getModeUI());
                });
                // These lines run before the scheduled task, so the reopened main menu already
                // sees the selection cleared.
                editionGeneral.setModeSelection(null);
                plugin.mapEdition.put(player.getUniqueId(), editionGeneral);
            }else if(event.getSlot() == 7){
                event.setCancelled(true);
                player.getInventory().setItem(7, new ItemStack(Material.AIR));
                player.getInventory().setItem(8, new ItemStack(Material.AIR));
                Bukkit.getScheduler().runTask(plugin, () -> {
                    player.closeInventory();
                    MainEditionInventory mainEditionInventory = new MainEditionInventory(plugin);
                    mainEditionInventory.createInventory(player, editionGeneral.getModeUI());
                });
                editionGeneral.setModeSelection(null);
                plugin.mapEdition.put(player.getUniqueId(), editionGeneral);
            }
            return;
        }

        // Clicks on empty grid slots do nothing and are not cancelled.
        if(event.getCurrentItem() == null || event.getCurrentItem().getType() == Material.AIR) return;

        if(editionGeneral.getModeSelection() == ModeSection.EDIT
                || editionGeneral.getModeSelection() == ModeSection.CLICKABLE){
            event.setCancelled(true);

            // EDIT stores the clicked slot in pos_change for EditItemInventory, while CLICKABLE
            // stores it in pos_item for CommandInventory.
            if(editionGeneral.getModeSelection() == ModeSection.EDIT) {
                Bukkit.getScheduler().runTask(plugin, () -> {
                    player.closeInventory();
                    editionGeneral.pos_change = event.getSlot();
                    plugin.mapEdition.put(player.getUniqueId(), editionGeneral);
                    EditItemInventory inventory = new EditItemInventory(plugin);
                    inventory.createInventory(player);
                });
            }else{
                Bukkit.getScheduler().runTask(plugin, () -> {
                    player.closeInventory();
                    editionGeneral.pos_item = event.getSlot();
                    plugin.mapEdition.put(player.getUniqueId(), editionGeneral);
                    CommandInventory inventory = new CommandInventory(plugin);
                    inventory.createInventory(player);
                });
            }
        }else if(editionGeneral.getModeSelection() == ModeSection.PROFILE){
            event.setCancelled(true);
            // An edition of the wrong type still has its click cancelled, but no menu opens.
            if(!(editionGeneral instanceof ProfilaEditionGeneral)) return;
            ProfilaEditionGeneral profilaEdition = (ProfilaEditionGeneral) editionGeneral;

            Bukkit.getScheduler().runTask(plugin, () -> {
                player.closeInventory();
                profilaEdition.posRelative = event.getSlot();
                plugin.mapEdition.put(player.getUniqueId(), editionGeneral);
                ProfileEditionInventory inventory = new ProfileEditionInventory(plugin);
                inventory.createInventory(player);
            });
        }else if(editionGeneral.getModeSelection() == ModeSection.BUTTONS){
            event.setCancelled(true);
            if(!(editionGeneral instanceof FREEditionGeneral)) return;
            FREEditionGeneral editionProfile = (FREEditionGeneral) editionGeneral;

            Bukkit.getScheduler().runTask(plugin, () -> {
                player.closeInventory();
                editionProfile.pos_button = event.getSlot();
                plugin.mapEdition.put(player.getUniqueId(), editionGeneral);
                ButtonInventory inventory = new ButtonInventory(plugin);
                inventory.createInventory(player);
            });
        }
    }

    /**
     * Maps the mode selection to its configured menu name. A null selection, or any mode not
     * listed here, yields null, which both callers treat as "not this menu".
     */
    private String getTitle(EditionGeneral editionGeneral){
        String title = null;
        if(editionGeneral.getModeSelection() == ModeSection.EDIT){
            title = plugin.getLenguage().getNameEditItems();
        }else if(editionGeneral.getModeSelection() == ModeSection.SET){
            title = plugin.getLenguage().getNameSetItems();
        }else if(editionGeneral.getModeSelection() == ModeSection.CLICKABLE){
            title = plugin.getLenguage().getNameClickableItems();
        }else if(editionGeneral.getModeSelection() == ModeSection.PROFILE){
            title = plugin.getLenguage().getNameInventoryProfile();
        }else if(editionGeneral.getModeSelection() == ModeSection.BUTTONS){
            title = plugin.getLenguage().getNameButtons();
        }

        return title;
    }
}
