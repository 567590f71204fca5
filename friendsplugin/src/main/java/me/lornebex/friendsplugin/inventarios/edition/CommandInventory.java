/*
 * Lets a player attach chat-typed commands to the left and right click of one item being edited,
 * using a nine-slot menu and chat input. All state lives in the player's EditionGeneral from
 * plugin.mapEdition. pos_item picks the item, clickable holds saved entries of the form
 * position/side/command, and clickable_clone_left and clickable_clone_right are working copies.
 * createInventory loads the copies and builds the menu. Clicking slot 3 or 5 puts the player in
 * LEFT_CLICK or RIGHT_CLICK mode, after which onChat reads each chat line as an edit to the
 * matching copy. Slot 8 of the player's own inventory merges the copies into clickable, slot 7
 * discards them, and both reset pos_item to -1.
 */
package me.lornebex.friendsplugin.inventarios.edition;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import me.lornebex.friendsplugin.Friend;
import me.lornebex.friendsplugin.clases.edition.EditionGeneral;
import me.lornebex.friendsplugin.clases.edition.enums.EditionMode;
import me.lornebex.friendsplugin.inventarios.GeneralInventory;
import me.lornebex.friendsplugin.utils.ExternalFunc;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Registered as a Bukkit listener. Every entry point looks up the player's EditionGeneral by UUID
 * and does nothing when there is none.
 */
public class CommandInventory implements Listener {

    Friend plugin;
    /**
     * Read once from the language settings here. It is both the title of the built menu and the
     * value handed to checkTitle when clicks are filtered.
     */
    String TITLE;

    /**
     * Icon for slot 3, the left-click editor. Both click icons come from the NMS manager at
     * construction.
     */
    private final Material left_click;

    private final Material right_click;

    /**
     * Both materials are only handed on to ProfileEditionInventory.createButtonsPlayerInventory.
     */
    private final Material materialAccept = Material.ANVIL;
    private final Material materialRefuse = Material.REDSTONE_BLOCK;

    public CommandInventory(Friend p) {
        this.plugin = p;
        TITLE = plugin.getLenguage().getNameSelect();
        this.right_click = plugin.getManagerNMS().getMaterialOrangeDye();
        this.left_click = plugin.getManagerNMS().getMaterialMagenetaDye();
    }

    /**
     * Needs an edition with a selected item. A missing entry, or pos_item -1 (the value the save
     * and cancel buttons leave), ends here without building anything.
     */
    public void createInventory(Player player) {
        EditionGeneral editionGeneral = plugin.mapEdition.get(player.getUniqueId());
        if (editionGeneral == null) return;

        if (editionGeneral.pos_item == -1) return;
        Inventory inv = Bukkit.createInventory(null, 9, TITLE);

        List<String> numsSlot = editionGeneral.clickable;

        boolean entrar_left = false;
        boolean entrar_right = false;

        // Only a copy that is still null is loaded from clickable. Copies edited in chat therefore
        // survive when closecommand reopens this menu, while after a save or cancel both are null
        // and get reloaded.
        if (editionGeneral.clickable_clone_left == null) {
            editionGeneral.clickable_clone_left = new ArrayList<>();
            entrar_left = true;
        }
        if (editionGeneral.clickable_clone_right == null) {
            editionGeneral.clickable_clone_right = new ArrayList<>();
            entrar_right = true;
        }
        if (entrar_right || entrar_left) {

            if (!(numsSlot == null || numsSlot.size() == 0)) {
                // Entries are skipped if they don't split into exactly three parts, have a
                // non-numeric position or belong to another item. Example with pos_item 2 and both
                // copies being loaded: "2/R/b" goes to the right copy, "2/L/a" to the left copy,
                // and "4/L/c" is ignored.
                for(String line: numsSlot) {
                    String[] split = line.split("/");
                    if (split.length == 3) {
                        Integer pos = GeneralInventory.isNumeric(split[0]);
                        if (pos != null) {
                            if (editionGeneral.pos_item == pos) {
                                String click = split[1];
                                if (click.equalsIgnoreCase("R") && entrar_right) {
                                    editionGeneral.clickable_clone_right.add(line);
                                } else if (entrar_left) {
                                    editionGeneral.clickable_clone_left.add(line);
                                }
                            }
                        }
                    }
                }
            }
        }

        //START: left/right CLICK
        ItemStack item = new ItemStack(left_click, 1);
        // Slot 3 holds the left-click editor and slot 5 the right-click one. onClickEvent relies
        // on these exact slots.
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(plugin.getLenguage().getLeftClick());
        List<String> lore = new ArrayList<>();
        lore.add(plugin.getLenguage().getLoreRightClick());
        meta.setLore(lore);
        item.setItemMeta(meta);
        inv.setItem(3, item);

        // The meta built for the left icon is reused, with its lore and name replaced before it is
        // set on this item.
        item = new ItemStack(right_click, 1);
        lore = new ArrayList<>();
        lore.add(plugin.getLenguage().getLoreRightClick());
        meta.setLore(lore);
        meta.setDisplayName(plugin.getLenguage().getRighClick());
        item.setItemMeta(meta);
        inv.setItem(5, item);
        //END

        /* START: botones base de edicion */
        ProfileEditionInventory.createButtonsPlayerInventory(player, inv, materialRefuse, plugin, materialAccept);
        /* END */

    }

    /**
     * Returns a copy of main without the saved entries of position pos on one side ("R", or any
     * other letter for left, as createInventory sorts them). Entries have the form
     * "position/side/command". Example: main ["2/L/a", "2/R/b", "4/L/c"] with pos 2 and side "L"
     * gives ["2/R/b", "4/L/c"].
     */
    private List<String> clearClickable(List<String> main, int pos, boolean right) {

        List<String> to_return = new ArrayList<>(main);

        // The loop reads main while removing from the copy, so the list being iterated never
        // changes. Each match removes the first equal entry, so a duplicated "2/L/a" is removed
        // once per occurrence and no copy of it remains.
        for(String i: main) {
            String[] split = i.split("/");
            if (split.length != 3) continue;
            Integer num = ExternalFunc.isNumeric(split[0]);

            if (num == null) continue;
            if (num == pos) {
                if (split[1].equalsIgnoreCase("R") == right) {
                    to_return.remove(i);
                }
            }
        }
        return to_return;
    }

    @EventHandler
    public void onClickEvent(InventoryClickEvent event) {
        Player player = (Player) event.getWhoClicked();
        EditionGeneral editionGeneral = plugin.mapEdition.get(player.getUniqueId());
        if (editionGeneral == null) return;

        /* START: Verificar titulo */
        if (ProfileEditionInventory.checkTitle(event, TITLE)) return;
        /* END */

        /* START: Botones base para cerrar o crear el contenido */
        if (event.getClickedInventory() == player.getInventory()) {
            // Slot 8 saves and slot 7 cancels. Both end edit mode and send the player back to
            // AllClickItemsInventory.
            if (event.getSlot() == 8) {
                editionGeneral.setModeEdition(null);

                // Gives the merge below a list to filter and extend.
                if (editionGeneral.clickable == null) editionGeneral.clickable = new ArrayList<>();

                if (editionGeneral.clickable_clone_left != null) {
                    // Saved entries for this item and side are dropped first and then replaced by
                    // the whole working copy, so an emptied copy ("null") removes them. A side
                    // whose copy is null keeps its saved entries untouched.
                    editionGeneral.clickable = clearClickable(editionGeneral.clickable, editionGeneral.pos_item, false);
                    editionGeneral.clickable.addAll(editionGeneral.clickable_clone_left);
                }
                if (editionGeneral.clickable_clone_right != null) {
                    editionGeneral.clickable = clearClickable(editionGeneral.clickable, editionGeneral.pos_item, true);

                    editionGeneral.clickable.addAll(editionGeneral.clickable_clone_right);
                }

                /* START: remover cosas repetidas */
                // Kept in order: the commands of one click run in list order.
                Set<String> set = new LinkedHashSet<>(editionGeneral.clickable);
                editionGeneral.clickable.clear();
                editionGeneral.clickable.addAll(set);
                /* END */

                editionGeneral.clickable_clone_left = null;
                editionGeneral.clickable_clone_right = null;
                editionGeneral.pos_item = -1;

                // Closing and reopening are run as a scheduled task rather than inside the
                // handler, since Bukkit advises against changing the open inventory during a click
                // event.
                Bukkit.getScheduler().runTask(plugin, () -> {
                    player.closeInventory();
                    AllClickItemsInventory allClickItemsInventory = new AllClickItemsInventory(plugin);
                    allClickItemsInventory.createInventory(player);
                });
                player.sendMessage(plugin.getLenguage().getMessageSave());

            } else if (event.getSlot() == 7) {
                // Cancel only drops the working copies; clickable stays as it was last saved.
                editionGeneral.clickable_clone_left = null;
                editionGeneral.clickable_clone_right = null;
                editionGeneral.setModeEdition(null);
                editionGeneral.pos_item = -1;
                Bukkit.getScheduler().runTask(plugin, () -> {
                    player.closeInventory();
                    AllClickItemsInventory allClickItemsInventory = new AllClickItemsInventory(plugin);
                    allClickItemsInventory.createInventory(player);
                });
            }
            // Other slots of the player's own inventory are not the menu's buttons.
            return;
        }
        /* END */

        if (event.getSlot() == 3) {
            // A right click on the icon only prints this side's commands for the item; a left
            // click starts editing instead.
            if (event.isRightClick()) {
                boolean sendMessage = true;
                if (editionGeneral.clickable_clone_left != null) {
                    for(String m: editionGeneral.clickable_clone_left) {
                        String[] split = m.split("/");
                        if (split.length == 3) {
                            if (split[1].equalsIgnoreCase("L")) {
                                Integer num = ExternalFunc.isNumeric(split[0]);
                                if (num != null) {
                                    if (num == editionGeneral.pos_item) {
                                        player.sendMessage(ChatColor.GREEN + split[2]);
                                        sendMessage = false;
                                    }
                                }
                            }
                        }
                    }
                }
                if (sendMessage) player.sendMessage(plugin.getLenguage().getMessageNoHaveCommand());
            } else {
                // isLeftClick tells onChat which copy to change. The mode switch is what makes
                // onChat accept chat lines at all, and closing the menu frees the chat for typing.
                editionGeneral.isLeftClick = true;
                editionGeneral.setModeEdition(EditionMode.LEFT_CLICK);

                player.closeInventory();
                player.sendMessage(plugin.getLenguage().getMessageClick());
                ExternalFunc.sendTitle(player, plugin.getLenguage().getTitle().getClick(), plugin.getLenguage().getTitle().getSubClick());
            }
        } else if (event.getSlot() == 5 ) {
            if (event.isRightClick()) {
                boolean sendMessage = true;
                if (editionGeneral.clickable_clone_right != null) {
                    for(String m: editionGeneral.clickable_clone_right) {
                        String[] split = m.split("/");
                        if (split.length == 3) {
                            if (split[1].equalsIgnoreCase("R")) {
                                Integer num = ExternalFunc.isNumeric(split[0]);
                                if (num != null) {
                                    if (num == editionGeneral.pos_item) {
                                        player.sendMessage(ChatColor.GREEN + split[2]);
                                        sendMessage = false;
                                    }
                                }
                            }
                        }
                    }
                }
                if (sendMessage) player.sendMessage(plugin.getLenguage().getMessageNoHaveCommand());
            } else {
                // Same as slot 3, but edits go to the right-click copy.
                editionGeneral.isLeftClick = false;
                editionGeneral.setModeEdition(EditionMode.RIGHT_CLICK);

                player.closeInventory();
                player.sendMessage(plugin.getLenguage().getMessageClick());
                ExternalFunc.sendTitle(player, plugin.getLenguage().getTitle().getClick(), plugin.getLenguage().getTitle().getSubClick());
            }
        }
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        EditionGeneral editionGeneral = plugin.mapEdition.get(player.getUniqueId());
        if (editionGeneral == null) return;

        EditionMode modeSection = editionGeneral.getEditionMode();
        if (modeSection == null) return;
        // Only players in LEFT_CLICK or RIGHT_CLICK mode are handled. Cancelling keeps their edit
        // input from being broadcast as normal chat.
        if (!(modeSection == EditionMode.LEFT_CLICK || modeSection == EditionMode.RIGHT_CLICK)) return;
        event.setCancelled(true);
        String message = event.getMessage();
        if (message.equalsIgnoreCase("helpcommand")) {
            player.sendMessage(plugin.getLenguage().getStringCommands());
            return;
        }
        // The message is split on single spaces to find a keyword. Any line that no branch below
        // consumes falls through and is stored as a new command, for example a two-word line that
        // does not start with nullat.
        String[] split = message.split(" ");

        //START: eliminar por acceso, vaciar, ver el contenido
        if (split.length == 1) {
            // "null" empties the working copy for this side, so saving removes that side's
            // commands for this item.
            if (split[0].equalsIgnoreCase("null")) {
                if (editionGeneral.isLeftClick) {
                    editionGeneral.clickable_clone_left = new ArrayList<>();
                } else editionGeneral.clickable_clone_right = new ArrayList<>();

                player.sendMessage(plugin.getLenguage().getSetToEmpty());
                return;
            } else if (split[0].equalsIgnoreCase("listcommands")) {
                // que_es is the side letter that listed entries must carry.
                String que_es;
                List<String> lista;
                if (editionGeneral.isLeftClick) {
                    que_es = "L";
                    lista = editionGeneral.clickable_clone_left;
                } else {
                    que_es = "R";
                    lista = editionGeneral.clickable_clone_right;
                }
                boolean sendMessage = true;

                if (lista != null) {
                    // The shown number counts only entries that match this item and side. nullat
                    // and editcommand use it as a plain list index, so the two agree only while
                    // the copy holds nothing else.
                    int position = 0;
                    for(String m: lista) {
                        String[] splitComm = m.split("/");
                        if (splitComm.length == 3) {
                            if (splitComm[1].equalsIgnoreCase(que_es)) {

                                Integer num = ExternalFunc.isNumeric(splitComm[0]);
                                if (num != null) {
                                    if (num == editionGeneral.pos_item) {
                                        player.sendMessage(ChatColor.YELLOW + "(" + position + ") => " + ChatColor.GREEN + splitComm[2]);
                                        sendMessage = false;
                                        position++;
                                    }
                                }
                            }
                        }
                    }
                }
                if (sendMessage) player.sendMessage(plugin.getLenguage().getMessageNoHaveCommand());
                return;
            } else if (split[0].equalsIgnoreCase("closecommand")) {
                // AsyncPlayerChatEvent may fire off the main thread, so the mode reset and the
                // reopening of the menu run as a task on the server thread. createInventory keeps
                // the current copies because they are not null.
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        editionGeneral.setModeEdition(null);
                        plugin.mapEdition.put(player.getUniqueId(), editionGeneral);
                        ExternalFunc.closeTitle(player);
                        createInventory(player);
                        cancel();
                    }
                }.runTask(plugin);
                return;
            }
        } else if (split.length == 2) {
            if (split[0].equalsIgnoreCase("nullat")) {
                // Example: "nullat 1" on the copy ["2/L/a", "2/L/b"] removes "2/L/b".
                Integer num = ExternalFunc.isNumeric(split[1]);
                if (num == null) {
                    player.sendMessage(plugin.getLenguage().getNumberNoString(split[1]));
                    return;
                }
                if (editionGeneral.isLeftClick) {
                    if (!(editionGeneral.clickable_clone_left == null)) {
                        if (num < 0 || num >= editionGeneral.clickable_clone_left.size()) {
                            player.sendMessage(plugin.getLenguage().getNumberOut());
                            return;
                        }
                        // The int cast selects List.remove(int index). With the Integer, the call
                        // would resolve to remove(Object) and search for an equal element instead.
                        editionGeneral.clickable_clone_left.remove((int)num);
                        player.sendMessage(plugin.getLenguage().getRemoveIt());
                        return;
                    }
                } else if (!(editionGeneral.clickable_clone_right == null)) {
                    if (num < 0 || num >= editionGeneral.clickable_clone_right.size()) {
                        player.sendMessage(plugin.getLenguage().getNumberOut());
                        return;
                    }
                    editionGeneral.clickable_clone_right.remove((int)num);
                    player.sendMessage(plugin.getLenguage().getRemoveIt());
                    return;
                }
            }
        } else if (split.length >= 3 && split[0].equalsIgnoreCase("editcommand")) {
            Integer num = ExternalFunc.isNumeric(split[1]);
            if (num == null) {
                player.sendMessage(plugin.getLenguage().getNumberNoString(split[1]));
                return;
            }

            if (editionGeneral.isLeftClick) {
                // A null copy is replaced by an empty one and reported as out of range, since no
                // index can exist yet.
                if (editionGeneral.clickable_clone_left == null) {
                    editionGeneral.clickable_clone_left = new ArrayList<>();
                    player.sendMessage(plugin.getLenguage().getNumberOut());
                    return;
                }
                if (num < 0 || num >= editionGeneral.clickable_clone_left.size()) {
                    player.sendMessage(plugin.getLenguage().getNumberOut());
                    return;
                }

                // The entry is rebuilt from pos_item and the side, so only the command text
                // changes. Example with pos_item 2: "editcommand 0 say hi" sets index 0 to
                // "2/L/say hi".
                String mensaje = calculateMessage(split);
                editionGeneral.clickable_clone_left.set(num, editionGeneral.pos_item + "/" + "L" + "/" + mensaje);
            } else {
                if (editionGeneral.clickable_clone_right == null) {
                    editionGeneral.clickable_clone_right = new ArrayList<>();
                    player.sendMessage(plugin.getLenguage().getNumberOut());
                    return;
                }
                if (num < 0 || num >= editionGeneral.clickable_clone_right.size()) {
                    player.sendMessage(plugin.getLenguage().getNumberOut());
                    return;
                }
                String mensaje = calculateMessage(split);
                editionGeneral.clickable_clone_right.set(num, editionGeneral.pos_item + "/" + "R" + "/" + mensaje);
            }
            player.sendMessage(plugin.getLenguage().getEdited());
            return;
        }
        //END
        message = message.replaceAll("/", "");
        player.sendMessage("{" + message + ChatColor.WHITE + "}: " + plugin.getLenguage().getMessageSave());
        if (editionGeneral.isLeftClick) {
            // A copy that is still null is created here, so a first command can be added without
            // the menu having loaded it.
            if (editionGeneral.clickable_clone_left == null) editionGeneral.clickable_clone_left = new ArrayList<>();
            editionGeneral.clickable_clone_left.add(editionGeneral.pos_item + "/" + "L" + "/" + message);
        } else {
            if (editionGeneral.clickable_clone_right == null) editionGeneral.clickable_clone_right = new ArrayList<>();
            editionGeneral.clickable_clone_right.add(editionGeneral.pos_item + "/" + "R" + "/" + message);
        }

    }

    private String calculateMessage(String[] split) {
        String mensaje = "";
        for(int i = 2; i < split.length; i++) {
            mensaje += split[i] + " ";
        }
        mensaje = methodRemoveLastChar(mensaje);
        mensaje = mensaje.replaceAll("/", "");
        return mensaje;
    }

    /**
     * Removes at most one trailing space. A null string, an empty string, or one not ending in a
     * space comes back unchanged. Example: "ab " becomes "ab", while "ab  " becomes "ab ".
     */
    public String methodRemoveLastChar(String str) {
        if (str != null && str.length() > 0 && str.charAt(str.length() - 1) == ' ') {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

}
