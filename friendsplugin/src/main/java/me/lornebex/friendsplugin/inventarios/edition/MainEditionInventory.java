/*
 * Runs a per-player, chat-assisted editor for one of the plugin's configurable menus.
 * createInventory fetches or creates the player's editing session in plugin.mapEdition, fills a
 * new session from the inventory config, and opens a fixed 9-slot control menu.
 * onClickInventoryEdition turns clicks in that menu into a selected section, and onChat reads the
 * size or title the player types while the SIZE or NAME section is selected. Chat arrives off the
 * main thread, so each reopen of the menu is scheduled onto the server thread, where
 * createInventory finds the same session and keeps its edits. Slot 7 discards the session; slot 8
 * saves and removes it.
 */
package me.lornebex.friendsplugin.inventarios.edition;

import java.util.Collections;
import java.util.List;

import me.lornebex.friendsplugin.Friend;
import me.lornebex.friendsplugin.clases.edition.EditionGeneral;
import me.lornebex.friendsplugin.clases.edition.FREEditionGeneral;
import me.lornebex.friendsplugin.clases.edition.ProfilaEditionGeneral;
import me.lornebex.friendsplugin.clases.edition.enums.ModeSection;
import me.lornebex.friendsplugin.clases.edition.enums.ModeUI;
import me.lornebex.friendsplugin.clases.edition.enums.Modes;
import me.lornebex.friendsplugin.utils.ExternalFunc;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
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

public class MainEditionInventory implements Listener {

    /**
     * Shared plugin instance: the source of the session map keyed by player UUID, the language
     * strings used for every label and message, and the inventory config read when a session is
     * created.
     */
    Friend plugin;

    /**
     * Prefix for every config key; it is joined with the session's getPath(), so a value is read
     * from or saved under "Inventory.<path>.<key>".
     */
    private static final String path = "Inventory.";

    public MainEditionInventory(Friend pl){
        this.plugin = pl;
    }

    /**
     * Opens the editor for one mode. An existing session is kept only if it has the same ModeUI.
     * Config values seed only a new session, so anything edited in this session, an unset button
     * or counter included, wins over the file when the menu reopens.
     */
    public void createInventory(Player player,ModeUI mode){
        // The click handler finds this menu by this same language title, compared after colour
        // codes are stripped, so the title must stay the same between opening and clicking.
        Inventory inv = Bukkit.createInventory(null,9,plugin.getLenguage().getNameTile());
        Modes modes = new Modes();
        modes.modeUI = mode;
        EditionGeneral editionGeneral = plugin.mapEdition.get(player.getUniqueId());
        // A stored session for a different ModeUI is not reused: a new one replaces it, and that
        // session's unsaved edits are lost.
        boolean seed = editionGeneral == null || editionGeneral.getModeUI() != mode;
        if (seed){
            editionGeneral = initialator(player, modes, mode);
        }
        // The path comes from the session, which may be new or carried over, so it has to be
        // resolved after the session is chosen.
        String s_path = path + editionGeneral.getPath();
        FileConfiguration config = plugin.getInventory();
        if (seed){
            // Each value is copied only when the session still lacks it. The session here is
            // always new, so this takes whatever the file holds.
            if (config.contains(s_path+".size") && editionGeneral.noHasSize()){
                editionGeneral.size = config.getInt(s_path+".size",-1);
            }
            if (config.contains(s_path + ".title") && !editionGeneral.hasName()){
                editionGeneral.name = config.getString(s_path+".title",null);
            }
            // A single stored ItemStack is wrapped in a one-element list, so items always holds a
            // list once it is set.
            if (config.contains(s_path+".items") && editionGeneral.items == null){
                Object object = config.get(s_path+".items",null);
                if (object != null){
                    List<ItemStack> list;
                    if (object instanceof List<?>){
                         list = (List<ItemStack>) object;
                    }else {
                        list = Collections.singletonList((ItemStack) object);
                    }
                    editionGeneral.items = list;
                }
            }
            if (config.contains(s_path+".clickable") && editionGeneral.clickable == null){
                editionGeneral.clickable = config.getStringList(s_path+".clickable");
            }
            // The casts below hold because, when seeding, the session was just built by
            // initialator, which picks its subclass with the same PROFILE / not-STATUS tests.
            if (mode == ModeUI.PROFILE){
                String path_requests = s_path+".increment.requests.pos-item";
                // These keys hold item positions, with -1 meaning unset. A missing key makes
                // getInt fall back to -1, so the field stays unset.
                if (config.contains(path_requests) && ((ProfilaEditionGeneral)editionGeneral).requests == -1){
                    ((ProfilaEditionGeneral)editionGeneral).requests = config.getInt(path_requests,-1);
                }

                String path_emails = s_path+".increment.emails.pos-item";
                if (config.contains(path_emails) && ((ProfilaEditionGeneral)editionGeneral).emails == -1){
                    ((ProfilaEditionGeneral)editionGeneral).emails = config.getInt(path_emails,-1);
                }
            }else if (mode != ModeUI.STATUS){
                String path_next = s_path+".buttons.next";
                String path_back = s_path+".buttons.back";
                String path_return = s_path+".buttons.return";
                // These keys are read without a contains check: getInt returns the -1 default when
                // a key is absent, and -1 already means no button.
                if (((FREEditionGeneral)editionGeneral).button_next == -1){
                    ((FREEditionGeneral)editionGeneral).button_next = config.getInt(path_next,-1);
                }
                if (((FREEditionGeneral)editionGeneral).button_back == -1){
                    ((FREEditionGeneral)editionGeneral).button_back = config.getInt(path_back,-1);
                }
                if (((FREEditionGeneral)editionGeneral).button_return == -1){
                    ((FREEditionGeneral)editionGeneral).button_return = config.getInt(path_return,-1);
                }
            }
        }
        // The session is stored again even when it was reused, so a session created by this call
        // is what later clicks and chat messages find.
        plugin.mapEdition.put(player.getUniqueId(),editionGeneral);
        // Hotbar slots 7 and 8 of the player's own inventory are emptied before the control menu
        // opens.
        player.getInventory().setItem(8,new ItemStack(Material.AIR));
        player.getInventory().setItem(7, new ItemStack(Material.AIR));
        // The slot layout built here must match the slot numbers tested in
        // onClickInventoryEdition.
        createInventoryEdition(inv,mode);
        player.openInventory(inv);
    }

    /**
     * Chooses the session class from the mode: PROFILE gets the profile subclass with request and
     * email positions, STATUS gets the plain base class, and every other mode gets the subclass
     * with next, back and return buttons. Each one starts from the shared Modes wrapper and the
     * player's display name.
     */
    private EditionGeneral initialator(Player player,Modes modes,ModeUI mode){
        EditionGeneral generalEdition;
            if (mode == ModeUI.PROFILE){
                generalEdition = new ProfilaEditionGeneral(modes,player.getDisplayName());
            }else if (mode != ModeUI.STATUS){
                generalEdition = new FREEditionGeneral(modes,player.getDisplayName());
            }else {
                generalEdition = new EditionGeneral(modes,player.getDisplayName());
            }
        return generalEdition;
    }

    @EventHandler
    public void onClickInventoryEdition(InventoryClickEvent e){
        Player player = (Player) e.getWhoClicked();
        // The configured title may use '&' colour codes. Translating and then stripping both it
        // and the view title makes the match depend only on the visible text.
        String nombre = ChatColor.translateAlternateColorCodes('&',plugin.getLenguage().getNameTile());
        String nombreM = ChatColor.stripColor(nombre);
        if (ChatColor.stripColor(e.getView().getTitle()).equals(nombreM)) {
            // Clicks on empty slots, such as slot 6 or slot 5 in STATUS mode, and shift clicks are
            // cancelled and do nothing else, so no item can be moved into or out of the menu.
            if ((e.getCurrentItem() == null || e.getCurrentItem().getType() == Material.AIR) || e.isShiftClick()) {
                e.setCancelled(true);
                return;
            }
            // Clicks in the player's own inventory while the menu is open are also blocked.
            if (e.getClickedInventory() == player.getInventory()){
                e.setCancelled(true);
                return;
            }
            //InicializacionObjetos
            EditionGeneral editionGeneral = plugin.mapEdition.get(player.getUniqueId());
            // From here every click in the top menu is cancelled, so the buttons act only as
            // triggers and are never picked up.
            e.setCancelled(true);
            if (e.getSlot() == 0) {
                player.sendMessage(ChatColor.GRAY + "==================");
                // Selecting SIZE and closing the menu makes onChat treat the player's next chat
                // message as a row count instead of a normal chat line.
                editionGeneral.setModeSelection(ModeSection.SIZE);
                plugin.mapEdition.put(player.getUniqueId(), editionGeneral);
                ExternalFunc.sendTitle(player, plugin.getLenguage().getTitle().getSize(),plugin.getLenguage().getTitle().getSubSize());
                player.sendMessage(plugin.getLenguage().getWriteSize());
                player.sendMessage(plugin.getLenguage().getCancelName());
                player.closeInventory();
                player.sendMessage(ChatColor.GRAY + "==================");
            } else if (e.getSlot() == 1) {
                editionGeneral.setModeSelection(ModeSection.NAME);
                plugin.mapEdition.put(player.getUniqueId(),editionGeneral);
                player.sendMessage(ChatColor.GRAY + "==================");
                player.sendMessage(plugin.getLenguage().getWriteName());
                // When a title is already set it is shown, so the player knows that typing a new
                // one replaces it.
                if (editionGeneral.hasName()){
                    player.sendMessage(plugin.getLenguage().getLoseName() + editionGeneral.getName());
                }
                player.sendMessage(plugin.getLenguage().getCancelName());
                ExternalFunc.sendTitle(player,plugin.getLenguage().getTitle().getName(),plugin.getLenguage().getTitle().getSubName());
                player.closeInventory();
                player.sendMessage(ChatColor.GRAY + "==================");
            } else if (e.getSlot() == 2) {
                // Placing items, editing them, marking them clickable and placing buttons all
                // depend on the grid size, so each of these slots refuses to act until a size is
                // set.
                if (editionGeneral.noHasSize()){
                    player.sendMessage(plugin.getLenguage().getTheresntSize());
                    return;
                }
                editionGeneral.setModeSelection(ModeSection.SET);
                plugin.mapEdition.put(player.getUniqueId(),editionGeneral);
                player.sendMessage(plugin.getLenguage().getDragItems());
                player.closeInventory();
                // The grid editor is a separate menu; it learns which action to perform from the
                // section stored in the session just before it opens.
                AllClickItemsInventory allClickItemsInventory = new AllClickItemsInventory(plugin);
                allClickItemsInventory.createInventory(player);
            } else if (e.getSlot() == 3) {
                if (editionGeneral.noHasSize()){
                    player.sendMessage(plugin.getLenguage().getTheresntSize());
                    return;
                }
                editionGeneral.setModeSelection(ModeSection.EDIT);
                plugin.mapEdition.put(player.getUniqueId(),editionGeneral);
                player.closeInventory();
                player.sendMessage(plugin.getLenguage().getClickOnItem());
                AllClickItemsInventory allClickItemsInventory = new AllClickItemsInventory(plugin);
                allClickItemsInventory.createInventory(player);
            } else if (e.getSlot() == 4) {
                if (editionGeneral.noHasSize()){
                    player.sendMessage(plugin.getLenguage().getTheresntSize());
                    return;
                }
                editionGeneral.setModeSelection(ModeSection.CLICKABLE);
                plugin.mapEdition.put(player.getUniqueId(),editionGeneral);
                player.closeInventory();
                player.sendMessage(plugin.getLenguage().getClickOnItem());
                AllClickItemsInventory allClickItemsInventory = new AllClickItemsInventory(plugin);
                allClickItemsInventory.createInventory(player);
            } else if (e.getSlot() == 5){
                // STATUS menus have no item in slot 5, so this return is reached only if such a
                // click gets past the empty-slot check.
                if (editionGeneral.getModeUI() == ModeUI.STATUS){
                    return;
                }
                if (editionGeneral.noHasSize()){
                    player.sendMessage(plugin.getLenguage().getTheresntSize());
                    return;
                }
                // The close and reopen are deferred to a task on the next server tick, after this
                // click event has finished, instead of running inside the handler.
                Bukkit.getScheduler().runTask(plugin,() -> {
                    player.closeInventory();
                    // translateModeUI maps the menu's ModeUI to the section used for placing its
                    // extra items, such as profile counters or page buttons.
                    editionGeneral.setModeSelection(editionGeneral.translateModeUI());
                    plugin.mapEdition.put(player.getUniqueId(),editionGeneral);
                    player.sendMessage(plugin.getLenguage().getClickOnItem());
                    AllClickItemsInventory allClickItemsInventory = new AllClickItemsInventory(plugin);
                    allClickItemsInventory.createInventory(player);
                });
            } else if (e.getSlot() == 7) {
                player.sendMessage(plugin.getLenguage().getCancelAllChanges());
                plugin.mapEdition.remove(player.getUniqueId());
                player.closeInventory();
            } else if (e.getSlot() == 8) {
                // haveBasic returns an error message, or null when the minimum needed for saving
                // is present. A non-null value stops the save and leaves the session open.
                String er = editionGeneral.haveBasic();
                if (er != null){
                    player.sendMessage(er);
                    return;
                }
                 // isComplete also returns a message or null, but its message is only shown: the
                 // save continues even when it is non-null.
                 String basic = editionGeneral.isComplete();
                if (basic != null){
                    player.sendMessage(basic);
                }
                String send_path = path+editionGeneral.getPath();
                // Writing to the config requires the friendsplugin.edit permission.
                if (player.hasPermission("friendsplugin.edit")){
                    ExternalFunc.saveProfile(plugin,send_path,editionGeneral);
                }
                player.sendMessage(plugin.getLenguage().getMessageSave());
                player.closeInventory();
                plugin.mapEdition.remove(player.getUniqueId());
            }
            return;
        }

    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent e){
        Player player = e.getPlayer();
        EditionGeneral editionGeneral = plugin.mapEdition.get(player.getUniqueId());
        if (editionGeneral == null){
            return;
        }
        ModeSection modeSection = editionGeneral.getModeSelection();
        ModeUI modeUI = editionGeneral.getModeUI();
        if (modeSection == null){
            return;
        }
        if (modeSection != ModeSection.SIZE && modeSection != ModeSection.NAME){
            return;
        }
        e.setCancelled(true);
        if (modeSection == ModeSection.SIZE){
            // "cancel" or "close" leaves size entry. It drops any pending shrink, clears the
            // section and reopens the menu on the main thread, since this event runs
            // asynchronously.
            if (e.getMessage().equalsIgnoreCase("cancel") || e.getMessage().equalsIgnoreCase("close")){
                editionGeneral.auxInventorySize = -1;
                new BukkitRunnable(){
                    @Override
                    public void run() {
                        createInventory(player,modeUI);
                        editionGeneral.setModeSelection(null);
                        plugin.mapEdition.put(player.getUniqueId(),editionGeneral);
                        cancel();
                    }
                }.runTask(plugin);
                ExternalFunc.closeTitle(player);
                return;
            }
            // A pending smaller size, stored in auxInventorySize, must be confirmed with --force
            // or dropped with --cancel. Any other message only repeats that prompt.
            if (editionGeneral.auxInventorySize != -1){
                if (e.getMessage().equalsIgnoreCase("--force")){
                    // --force applies the pending size. The scheduled reopen does not clear the
                    // section, so it stays SIZE.
                    editionGeneral.size = editionGeneral.auxInventorySize;
                    editionGeneral.auxInventorySize = -1;
                    player.sendMessage(plugin.getLenguage().getCorrectSize());
                    new BukkitRunnable(){
                        @Override
                        public void run() {
                            createInventory(player,modeUI);
                            cancel();
                        }
                    }.runTask(plugin);
                    ExternalFunc.closeTitle(player);
                    return;
                }
                if (e.getMessage().equalsIgnoreCase("--cancel")){
                    editionGeneral.auxInventorySize = -1;
                    new BukkitRunnable(){
                        @Override
                        public void run() {
                            createInventory(player,modeUI);
                            cancel();
                        }
                    }.runTask(plugin);
                    ExternalFunc.closeTitle(player);
                    return;
                }
                player.sendMessage(plugin.getLenguage().getWriteForceOrCancel());
                return;
            }
            // isNumeric returns null for input that is not a number, so such text is reported
            // instead of parsed.
            Integer numb = ExternalFunc.isNumeric(e.getMessage());
            if (numb == null){
                player.sendMessage(plugin.getLenguage().getNumberNoString(e.getMessage()));
                return;
            }
            // Only whole rows up to six are accepted: 9, 18, 27, 36, 45 or 54. For example, 20
            // gives 20 % 9 = 2 and is rejected, and 63 is over 54.
            if (numb <= 0 || numb > 54 || (numb%9) != 0){
                player.sendMessage(plugin.getLenguage().getErrorSizeInventory());
                return;
            }
            // Shrinking needs confirmation. With size 27, typing 18 stores 18 as pending and
            // returns while still in SIZE mode, so the next message goes to the --force/--cancel
            // branch. Typing 27 or 36 is applied at once, because 27 > numb is false.
            if (editionGeneral.size != -1){
                if (editionGeneral.size > numb){
                    player.sendMessage(plugin.getLenguage().getuWantToChangeSize());
                    editionGeneral.auxInventorySize = numb;
                    return;
                }
            }
            editionGeneral.size = numb;
            player.sendMessage(plugin.getLenguage().getCorrectSize());
        }else {
            // Cancelling name entry leaves the current title as it is. The section is cleared here
            // on the chat thread, before the scheduled reopen runs.
            if (e.getMessage().equalsIgnoreCase("cancel") || e.getMessage().equalsIgnoreCase("close")){
                new BukkitRunnable(){
                    @Override
                    public void run() {
                        createInventory(player,modeUI);
                        cancel();
                    }
                }.runTask(plugin);
                editionGeneral.setModeSelection(null);
                plugin.mapEdition.put(player.getUniqueId(),editionGeneral);
                ExternalFunc.closeTitle(player);
                return;
            }

            // Typed '&' colour codes are turned into real colour codes before being stored as the
            // new title. The echo ends in white so the confirmation text after it is not tinted.
            String msg = ChatColor.translateAlternateColorCodes('&',e.getMessage());
            editionGeneral.name = msg;
            player.sendMessage("{"+msg+ChatColor.WHITE+"}: " + plugin.getLenguage().getCorrectName());
        }
        // Reached after a size or title is accepted. It reopens the menu on the main thread and
        // clears the section, so later chat messages are treated as normal chat again.
        new BukkitRunnable(){
            @Override
            public void run() {
                createInventory(player,modeUI);
                editionGeneral.setModeSelection(null);
                plugin.mapEdition.put(player.getUniqueId(),editionGeneral);
                cancel();
            }
        }.runTask(plugin);
        ExternalFunc.closeTitle(player);
    }

    /**
     * Fills the fixed 9-slot control menu: size, title, place items, edit items and clickable in
     * slots 0 to 4; a mode-specific item in slot 5; discard in slot 7; and save in slot 8. Slot 6
     * is always empty. Slot 5 holds the profiles item for PROFILE, the button item for other
     * modes, and nothing for STATUS.
     */
    private void createInventoryEdition(Inventory inv,ModeUI mode){
        ItemStack item = new ItemStack(Material.CHEST);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(plugin.getLenguage().getInventorySize());
        // HIDE_ATTRIBUTES keeps stat lines, such as the diamond sword's attack damage, out of the
        // button tooltips, so only the language label is shown.
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        item.setItemMeta(meta);
        inv.setItem(0,item);
        item = new ItemStack(Material.NAME_TAG);
        meta = item.getItemMeta();
        meta.setDisplayName(plugin.getLenguage().getInventoryName());
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        item.setItemMeta(meta);
        inv.setItem(1,item);
        item = new ItemStack(Material.REDSTONE);
        meta = item.getItemMeta();
        meta.setDisplayName(plugin.getLenguage().getInventorySetItems());
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        item.setItemMeta(meta);
        inv.setItem(2,item);
        item = new ItemStack(Material.BEDROCK);
        meta = item.getItemMeta();
        meta.setDisplayName(plugin.getLenguage().getInventoryeditItems());
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        item.setItemMeta(meta);
        inv.setItem(3,item);
        item = new ItemStack(Material.DIAMOND_SWORD);
        meta = item.getItemMeta();
        meta.setDisplayName(plugin.getLenguage().getInventoryClickable());
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        item.setItemMeta(meta);
        inv.setItem(4,item);
        if (mode == ModeUI.PROFILE){
            item = new ItemStack(Material.STONE_BUTTON);
            meta = item.getItemMeta();
            meta.setDisplayName(plugin.getLenguage().getInventoryProfiles());
            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
            item.setItemMeta(meta);
            inv.setItem(5,item);
        }else if (mode != ModeUI.STATUS){
            item = new ItemStack(Material.STONE_BUTTON);
            meta = item.getItemMeta();
            meta.setDisplayName(plugin.getLenguage().getInventoryButton());
            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
            item.setItemMeta(meta);
            inv.setItem(5,item);
        }
        item = new ItemStack(Material.BARRIER);
        meta = item.getItemMeta();
        meta.setDisplayName(plugin.getLenguage().getInventoryDiscard());
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        item.setItemMeta(meta);
        inv.setItem(7,item);
        item = new ItemStack(Material.ANVIL);
        meta = item.getItemMeta();
        meta.setDisplayName(plugin.getLenguage().getInventoryConfirm());
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        item.setItemMeta(meta);
        inv.setItem(8,item);
    }
}
