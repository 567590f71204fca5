/*
 * Shows a 36-slot chest menu for editing one item of a player's edit session, which is kept in
 * plugin.mapEdition under the player's UUID. createInventory makes a working copy of the session's
 * items in items_clone, and every button changes the entry at pos_change in that copy. Slot 8 of
 * the player's own inventory writes the copy back to items and slot 7 throws it away; both then
 * open AllClickItemsInventory. The name and lore buttons set an EditionMode and close the menu,
 * onChat applies the typed text to the copy, and closeInventory clears the mode and reopens the
 * menu.
 */
package me.lornebex.friendsplugin.inventarios.edition;

import java.util.ArrayList;
import java.util.List;

import me.lornebex.friendsplugin.Friend;
import me.lornebex.friendsplugin.clases.edition.EditionGeneral;
import me.lornebex.friendsplugin.clases.edition.enums.EditionMode;
import me.lornebex.friendsplugin.utils.ExternalFunc;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

public class EditItemInventory implements Listener {
    Friend plugin;
    /**
     * Static, so it holds the title from the most recently built instance; the constructor sets it
     * from the language file, and onClickEvent passes it to ProfileEditionInventory.checkTitle.
     */
    public static String TITLE = "";
    /**
     * Filler pane that goes into all 36 slots before the buttons are placed on top of it.
     */
    private final Material limiter;
    private final Material upgradeMaterial;
    private final Material itemsMaterial;
    private final Material dineroMaterial;
    private final Material xpMaterial;
    private final Material percentMaterial;
    /**
     * Accept and refuse materials are not used in this menu itself; they are only passed on to
     * ProfileEditionInventory.createBPInventory.
     */
    private final Material materialAccept = Material.ANVIL;
    private final Material materialRefuse = Material.REDSTONE_BLOCK;
    public EditItemInventory(Friend p) {
        this.plugin = p;
        TITLE = plugin.getLenguage().getNameEditItem();
        this.itemsMaterial = plugin.getManagerNMS().getMaterialMagenetaDye();
        this.upgradeMaterial = plugin.getManagerNMS().getMaterialCyanDye();
        this.dineroMaterial = plugin.getManagerNMS().getMaterialOrangeDye();
        this.xpMaterial = plugin.getManagerNMS().getMaterialBrownDye();
        this.percentMaterial = plugin.getManagerNMS().getMaterialGrayDye();
        this.limiter = plugin.getManagerNMS().getPaneBlack();
    }

    public void createInventory(Player player) {
        Inventory inv = Bukkit.createInventory(null, 36, TITLE);
        // Without an edit session there is nothing to edit, so no menu is opened.
        EditionGeneral editionGeneral = plugin.mapEdition.get(player.getUniqueId());
        if (editionGeneral == null) {
            return;
        }

        // The copy is made only while items_clone is null, so reopening the menu after a toggle
        // keeps earlier changes. Each stack is copied with new ItemStack(its), and null entries
        // are kept so that indices, and pos_change, match items.
        if (editionGeneral.items != null && editionGeneral.items_clone == null) {
            editionGeneral.items_clone = new ArrayList<>();
            for (ItemStack its : editionGeneral.items) {
                if (its != null) {
                    editionGeneral.items_clone.add(new ItemStack(its));
                } else {
                    editionGeneral.items_clone.add(null);
                }
            }
        }
        // Reset on every open, so lore typed earlier is dropped unless closelore has already
        // written it to the item.
        editionGeneral.lore_clone = new ArrayList<>();
        ItemStack item;
        String change_name = plugin.getLenguage().getChangeName();
        String change_lore = plugin.getLenguage().getChangeLore();
        String active_itemFlag = plugin.getLenguage().getActiveFlag();
        String active_enchant = plugin.getLenguage().getActiveEnchant();

        String setEdition_item = plugin.getLenguage().getSetEditionItem();
        String setEdition_material = plugin.getLenguage().getSetEditionMaterial();

        item = new ItemStack(limiter, 1);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(" ");
        // This one meta object is reused for every button below, and only its display name
        // changes, so every button also carries HIDE_ATTRIBUTES.
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        item.setItemMeta(meta);
        for (int i = 0; i < 36; i++) {
            inv.setItem(i, item);
        }
        // Layout of the 4 rows of 9: name 12, lore 13, attribute flag 14, copy by material 10,
        // copy by model data 19, enchant glint 31, and the edited item in 22.
        item = new ItemStack(upgradeMaterial, 1);
        meta.setDisplayName(change_name);
        item.setItemMeta(meta);
        inv.setItem(12, item);

        item = new ItemStack(itemsMaterial, 1);
        meta.setDisplayName(change_lore);
        item.setItemMeta(meta);
        inv.setItem(13, item);

        item = new ItemStack(Material.PAPER, 1);
        meta.setDisplayName(active_itemFlag);
        item.setItemMeta(meta);
        inv.setItem(14, item);

        item = new ItemStack(percentMaterial, 1);
        meta.setDisplayName(setEdition_material);
        item.setItemMeta(meta);
        inv.setItem(10, item);

        item = new ItemStack(xpMaterial, 1);
        meta.setDisplayName(setEdition_item);
        item.setItemMeta(meta);
        inv.setItem(19, item);

        item = new ItemStack(dineroMaterial, 1);
        meta.setDisplayName(active_enchant);
        item.setItemMeta(meta);
        inv.setItem(31, item);

        ProfileEditionInventory.createBPInventory(player, materialRefuse, plugin, materialAccept);

        // Placed last so that slot 22 shows the item itself instead of the filler pane.
        inv.setItem(22, editionGeneral.items_clone.get(editionGeneral.pos_change));
        player.openInventory(inv);
    }

    @EventHandler
    public void onClickEvent(InventoryClickEvent event) {
        Player player = (Player) event.getWhoClicked();
        EditionGeneral editionGeneral = plugin.mapEdition.get(player.getUniqueId());
        if (editionGeneral == null) {
            return;
        }

        if (ProfileEditionInventory.checkTitle(event, TITLE)) {
            return;
        }

        // Clicks in the player's own inventory are the save and discard controls, checked by slot
        // index before the menu's button slots.
        if (event.getClickedInventory() == player.getInventory()) {
            if (event.getSlot() == 8) {
                // Save: items becomes a new list holding the same stack objects as items_clone.
                // Clearing items_clone lets the next createInventory build a fresh copy.
                editionGeneral.items = new ArrayList<>(editionGeneral.items_clone);
                editionGeneral.items_clone = null;
                // Closing and opening inventories is moved to the next server tick, so it does not
                // happen while the click event is still being handled.
                Bukkit.getScheduler().runTask(plugin, () -> {
                    player.closeInventory();
                    player.sendMessage(plugin.getLenguage().getMessageSave());
                    AllClickItemsInventory allClickItemsInventory = new AllClickItemsInventory(plugin);
                    allClickItemsInventory.createInventory(player);
                });
            } else if (event.getSlot() == 7) {
                editionGeneral.items_clone = null;
                Bukkit.getScheduler().runTask(plugin, () -> {
                    player.closeInventory();
                    AllClickItemsInventory allClickItemsInventory = new AllClickItemsInventory(plugin);
                    allClickItemsInventory.createInventory(player);
                });
            }
            // Other slots of the player's own inventory are not the menu's buttons.
            return;
        }

        if (event.getSlot() == 12) {
            // Switches the session into name mode, so the player's next chat line becomes the
            // display name (see onChat).
            editionGeneral.setModeEdition(EditionMode.NAME);
            plugin.mapEdition.put(player.getUniqueId(), editionGeneral);
            ExternalFunc.sendTitle(player, plugin.getLenguage().getTitle().getChangeName(), plugin.getLenguage().getTitle().getSubChangeName());
            player.closeInventory();
            player.sendMessage(plugin.getLenguage().getMessageChangeName());
        } else if (event.getSlot() == 13) {
            // The lore input starts from the item's current lore, so listlore, nullat and
            // editlore work on its lines.
            ItemMeta current = editionGeneral.items_clone.get(editionGeneral.pos_change).getItemMeta();
            if (current != null && current.getLore() != null) {
                editionGeneral.lore_clone = new ArrayList<>(current.getLore());
            }
            editionGeneral.setModeEdition(EditionMode.LORE);
            plugin.mapEdition.put(player.getUniqueId(), editionGeneral);
            ExternalFunc.sendTitle(player, plugin.getLenguage().getTitle().getChangeLore(), plugin.getLenguage().getTitle().getSubChangeLore());
            player.closeInventory();
            player.sendMessage(plugin.getLenguage().getMessageChangeLore());
        } else if (event.getSlot() == 14) {
            ItemStack item = editionGeneral.items_clone.get(editionGeneral.pos_change);
            ItemMeta meta = item.getItemMeta();
            if (meta != null) {
                // Toggle: if the edited item has HIDE_ATTRIBUTES it is removed and "off" is sent,
                // otherwise it is added and "on" is sent.
                if (meta.getItemFlags().contains(ItemFlag.HIDE_ATTRIBUTES)) {
                    player.sendMessage(ChatColor.RED + "off");
                    meta.removeItemFlags(ItemFlag.HIDE_ATTRIBUTES);
                } else {
                    player.sendMessage(ChatColor.GREEN + "on");
                    meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
                }
                item.setItemMeta(meta);
            }
            editionGeneral.items_clone.set(editionGeneral.pos_change, item);
            Bukkit.getScheduler().runTask(plugin, () -> {
                player.closeInventory();
                // The menu is rebuilt so slot 22 shows the changed item.
                createInventory(player);
            });
        } else if (event.getSlot() == 31) {
            ItemStack item = editionGeneral.items_clone.get(editionGeneral.pos_change);
            ItemMeta meta = item.getItemMeta();
            if (meta != null) {
                // HIDE_ENCHANTS is added on both paths, so after the first click the enchantment
                // is never listed, only its glint shows or not. The true argument lets addEnchant
                // ignore the level restriction.
                meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                if (meta.hasEnchant(Enchantment.DURABILITY)) {
                    player.sendMessage(ChatColor.RED + "off");
                    meta.removeEnchant(Enchantment.DURABILITY);
                } else {
                    player.sendMessage(ChatColor.GREEN + "on");
                    meta.addEnchant(Enchantment.DURABILITY, 1, true);
                }
                item.setItemMeta(meta);
            }
            editionGeneral.items_clone.set(editionGeneral.pos_change, item);
            Bukkit.getScheduler().runTask(plugin, () -> {
                player.closeInventory();
                createInventory(player);
            });
        } else if (event.getSlot() == 10) {
            // Copies the edited item into every entry that has the same material and amount. For
            // example, if the edited item is 1 stone, another entry of 1 stone is replaced and an
            // entry of 2 stone is kept; the matching entries then point to the same stack object.
            ItemStack item = editionGeneral.items_clone.get(editionGeneral.pos_change);
            Material search = item.getType();
            for (int j = 0; j < editionGeneral.items_clone.size(); j++) {
                ItemStack i = editionGeneral.items_clone.get(j);
                if (i != null) {
                    if (i.getType() == search) {
                        if (i.getAmount() == item.getAmount()) {
                            editionGeneral.items_clone.set(j, item);
                        }
                    }
                }
            }
            player.sendMessage(ChatColor.GREEN + "Done.");
        } else if (event.getSlot() == 19) {
            ItemStack item = editionGeneral.items_clone.get(editionGeneral.pos_change);
            ItemMeta meta = item.getItemMeta();
            // -1 means the item has no custom model data; in that case no entry is replaced, but
            // "Done." is still sent.
            int customID = -1;
            Material search = item.getType();
            if (meta != null) {
                if (meta.hasCustomModelData()) {
                    customID = meta.getCustomModelData();
                }
            }
            if (customID != -1) {
                for (int j = 0; j < editionGeneral.items_clone.size(); j++) {
                    ItemStack i = editionGeneral.items_clone.get(j);
                    if (i != null) {
                        if (i.getType() == search) {
                            ItemMeta k = i.getItemMeta();
                            if (k != null) {
                                // Like slot 10, but an entry must also have the same custom model
                                // data as the edited item.
                                if (k.hasCustomModelData() && k.getCustomModelData() == customID) {
                                    if (i.getAmount() == item.getAmount()) {
                                        editionGeneral.items_clone.set(j, item);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            player.sendMessage(ChatColor.GREEN + "Done.");
        }
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        EditionGeneral editionGeneral = plugin.mapEdition.get(player.getUniqueId());
        if (editionGeneral == null) {
            return;
        }
        EditionMode enumModeChat = editionGeneral.getEditionMode();
        if (enumModeChat == null) {
            return;
        }
        // Only the name and lore modes take over chat; any other chat passes through and is not
        // cancelled.
        if (enumModeChat != EditionMode.NAME && enumModeChat != EditionMode.LORE) {
            return;
        }
        // Cancelled so the typed text is not broadcast as a chat message.
        event.setCancelled(true);

        String message = event.getMessage();
        // Colour codes are translated before any command word is compared, so "&aSword" becomes a
        // green "Sword" name.
        message = ChatColor.translateAlternateColorCodes('&', message);

        if (EditionMode.NAME == enumModeChat) {
            ItemStack stack = editionGeneral.items_clone.get(editionGeneral.pos_change);
            ItemMeta meta = stack.getItemMeta();

            // "closename" returns to the menu without changing the name, and "empty" sets the name
            // to a single space.
            if (message.equalsIgnoreCase("closename")) {
                closeInventory(editionGeneral, player);
                return;
            } else if (message.equalsIgnoreCase("empty")) {
                if (meta != null) {
                    meta.setDisplayName(" ");
                }
            } else {
                if (meta != null) {
                    meta.setDisplayName(message);
                }
            }
            stack.setItemMeta(meta);
            editionGeneral.items_clone.set(editionGeneral.pos_change, stack);
            player.sendMessage("{" + message + ChatColor.WHITE + "}: " + plugin.getLenguage().getMessageSave());
            closeInventory(editionGeneral, player);
        }

        // Checks the local mode read above, so a name entry handled just before never falls into
        // this branch.
        if (EditionMode.LORE == enumModeChat) {
            if (message.equalsIgnoreCase("helplore")) {
                player.sendMessage(plugin.getLenguage().getStringLore());
                return;
            }
            // Commands are matched by word count, and anything that does not match one is added as
            // a new lore line, including unknown single words and "nullat" with three or more
            // words.
            String[] split = message.split(" ");
            if (split.length == 1) {
                if (split[0].equalsIgnoreCase("null")) {
                    editionGeneral.lore_clone = new ArrayList<>();
                    player.sendMessage(plugin.getLenguage().getSetToEmpty());
                    return;
                } else if (split[0].equalsIgnoreCase("listlore")) {
                    List<String> lista = editionGeneral.lore_clone;
                    boolean sendMessage = true;
                    if (lista != null) {
                        int position = 0;
                        for (String m : lista) {
                            player.sendMessage(ChatColor.YELLOW + "(" + position + ") => " + ChatColor.GREEN + m);
                            sendMessage = false;
                            position++;
                        }
                    }
                    if (sendMessage) {
                        player.sendMessage(plugin.getLenguage().getMeesageEmptyLore());
                    }
                    return;
                } else if (split[0].equalsIgnoreCase("closelore")) {
                    ItemStack stack = editionGeneral.items_clone.get(editionGeneral.pos_change);
                    ItemMeta meta = stack.getItemMeta();
                    if (meta != null) {
                        // Writes the whole buffer as the item's lore, then empties the buffer and
                        // returns to the menu.
                        meta.setLore(editionGeneral.lore_clone);
                        stack.setItemMeta(meta);
                        editionGeneral.lore_clone = new ArrayList<>();
                    }
                    closeInventory(editionGeneral, player);
                    return;
                }
            } else if (split.length == 2) {
                if (split[0].equalsIgnoreCase("nullat")) {
                    Integer num = checkIsNumeric(editionGeneral, player, split[1]);
                    if (num == null) {
                        return;
                    }
                    // The cast to int makes List.remove take an index rather than an object; with
                    // lore [a, b, c], "nullat 1" leaves [a, c].
                    editionGeneral.lore_clone.remove((int) num);
                    player.sendMessage(plugin.getLenguage().getRemoveIt());
                    return;
                }
            } else if (split.length >= 3) {
                if (split[0].equalsIgnoreCase("editlore")) {
                    Integer num = checkIsNumeric(editionGeneral, player, split[1]);
                    if (num == null) {
                        return;
                    }
                    String mensaje = ExternalFunc.calculateMessage(split, 2);
                    editionGeneral.lore_clone.set(num, mensaje);
                    player.sendMessage(plugin.getLenguage().getEdited());
                    return;
                }
            }
            // A plain line is appended to the end of the buffer. It stays in the buffer until
            // closelore writes it to the item.
            editionGeneral.lore_clone.add(message);
            player.sendMessage("{" + message + ChatColor.WHITE + "}: " + plugin.getLenguage().getMessageSave());
        }
    }
    /**
     * Returns a valid lore index, or null after telling the player why. For example, with 3 lines,
     * 0 to 2 are accepted and 3 or -1 are rejected; with an empty buffer every index is rejected.
     */
    private Integer checkIsNumeric(EditionGeneral editionGeneral, Player jugador, String m) {
        Integer num = ExternalFunc.isNumeric(m);
        if (num == null) {
            jugador.sendMessage(plugin.getLenguage().getNumberNoString(m));
            return null;
        }
        if (num < 0 || num >= editionGeneral.lore_clone.size()) {
            jugador.sendMessage(plugin.getLenguage().getNumberOut());
            return null;
        }
        return num;
    }
    /**
     * Despite its name, this reopens the edit menu: it clears the edition mode so chat is no
     * longer taken over, then builds the menu again. This happens in a one-shot task, and cancel()
     * stops the runnable after its single run. The title is closed right away on the calling
     * thread.
     */
    private void closeInventory(EditionGeneral editionGeneral, Player player) {
        new BukkitRunnable() {
            @Override
            public void run() {
                editionGeneral.setModeEdition(null);
                plugin.mapEdition.put(player.getUniqueId(), editionGeneral);
                createInventory(player);
                cancel();
            }
        }.runTask(plugin);
        ExternalFunc.closeTitle(player);
    }
}
