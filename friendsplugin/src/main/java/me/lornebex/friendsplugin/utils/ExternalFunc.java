/*
 * Static helpers for a Bukkit friends plugin. They colour chat text and fill in player-name and
 * status placeholders, and they print help lines filtered by permission. They also build the main
 * item and lore for the friends, requests and emails menus, and write edited or default menu
 * layouts into the inventory configuration. The last job is registering extra command names read
 * from the commands configuration. Both menu-saving paths first call the private saveInventory,
 * which stores the size, title, items and filtered clickable list. They then set the keys for
 * their mode and save the file again.
 */
package me.lornebex.friendsplugin.utils;

import java.util.ArrayList;
import java.util.List;

import me.lornebex.friendsplugin.Friend;
import me.lornebex.friendsplugin.clases.CustomCommand;
import me.lornebex.friendsplugin.clases.edition.EditionGeneral;
import me.lornebex.friendsplugin.clases.edition.FREEditionGeneral;
import me.lornebex.friendsplugin.clases.edition.ProfilaEditionGeneral;
import me.lornebex.friendsplugin.clases.edition.enums.ModeUI;
import me.lornebex.friendsplugin.comandos.General;
import me.lornebex.friendsplugin.utils.general_classes.Initializer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

public class ExternalFunc {
    /**
     * Passed as the middle timing argument by sendTitle, while closeTitle sends empty texts with
     * all three timings at zero.
     */
    private final static Integer DURATION = Integer.MAX_VALUE - 2;
    /**
     * whatItem and getLoreWhatItem match a PATH against these exact strings, trailing dot
     * included, so "Inventory.Friends" without the dot matches none of them.
     */
    public static final String IDENTIFIER_PLACEHOLDER = "friendplugin";
    public static final String PATH_REQUESTS = "Inventory.Requests.";
    public static final String PATH_STATUS = "Inventory.Status.";
    public static final String PATH_FRIENDS = "Inventory.Friends.";
    public static final String PATH_PROFILE = "Inventory.Profile.";
    public static final String PATH_EMAILS = "Inventory.Emails.";

    /**
     * Both texts have their '&' colour codes turned into section-sign codes before the shared
     * title sender gets them, with zero for the first and last timings.
     */
    public static void sendTitle(Player player, String title, String subtitle){
        Initializer init = new Initializer();
        title = ChatColor.translateAlternateColorCodes('&', title);
        subtitle = ChatColor.translateAlternateColorCodes('&', subtitle);
        init.sendTitleSubtitle(player, title, subtitle, 0, DURATION, 0);
    }

    /**
     * Note the argument order: the second player comes first. Matching is case-sensitive, so only
     * the all-upper and all-lower forms are replaced, and "%Player%" stays. With texto "%player%
     * added %player2%", player "P1" and player2 "P2", the result is "P1 added P2". Text inserted
     * for %player% is scanned again by the later %PLAYER2% passes.
     */
    public static @NotNull
    String getStringVariables(String player2, String player, String texto) {
        String completa = texto;
        completa = completa.replace("%PLAYER%", player);
        completa = completa.replace("%player%", player);
        completa = completa.replace("%PLAYER2%", player2);
        completa = completa.replace("%player2%", player2);
        return completa;
    }
    /**
     * Returns the parsed value rather than a boolean, and null for anything parseInt rejects. "12"
     * gives 12, while "1.5", "", null and numbers beyond the int range give null.
     */
    public static Integer isNumeric(String message){
        try{
            return Integer.parseInt(message);
        } catch (NumberFormatException nfe){
            return null;
        }
    }

    /**
     * Only the exact lowercase token is recognised. The status lookup and config read happen only
     * when the token is present; otherwise the text comes back untouched.
     */
    public static String placeHolderStatus(Friend plugin, Player player ,String mensaje) {
        if (mensaje == null) return null;

        String identifier = "%friendplugin_status%";
        if (mensaje.contains(identifier)) {
            String messageEstado = getMessageEstado(plugin, player);
            mensaje = mensaje.replace(identifier, messageEstado);
        }else return mensaje;

        return mensaje;
    }

    public static String getMessageEstado(Friend plugin, Player player) {
        // Any stored status other than "L" shows the busy text, and only "L" shows the connected
        // text. A missing config key falls back to a single space, so the placeholder is never
        // replaced with null.
        if (!Friend.getApi().getEstado(player.getUniqueId().toString()).equals("L")) {
            String men = plugin.getConfig().getString("Config.Status.busy", " ");
            men = ChatColor.translateAlternateColorCodes('&', men);
            return men;
        } else {
            String men = plugin.getConfig().getString("Config.Status.connected", " ");
            men = ChatColor.translateAlternateColorCodes('&', men);
            return men;
        }
    }

    /**
     * The caller's list is changed in place and the same list is returned, so it must support set.
     * Null entries stay null through the single-string overload.
     */
    public static List<String> placeHolderStatus(Friend plugin, Player player ,List<String> mensaje) {
        if (mensaje == null) return null;
        for (int i = 0; i < mensaje.size(); i++) {
            String line = mensaje.get(i);
            line = placeHolderStatus(plugin, player, line);
            mensaje.set(i, line);
        }
        return mensaje;
    }



    /**
     * PATH is joined to each key with its own dot, so it is given without a trailing one. Page 0
     * shows the menu and add/delete commands, and any other page number, negative included, shows
     * the rest. Each label falls back to its default when the commands file lacks it.
     */
    public static void getHelpByCommands(Friend plugin, String PATH, Player player, int page) {
        if (page == 0) {
            String inventory_friends = plugin.getCommands().getString(PATH + ".inventory-friends", "friends friends");
            String inventory_profile = plugin.getCommands().getString(PATH + ".inventory-profile", "friends profile");
            String inventory_status = plugin.getCommands().getString(PATH + ".inventory-status", "friends status");
            String inventory_requests = plugin.getCommands().getString(PATH + ".inventory-requests", "friends requests");
            String inventory_email = plugin.getCommands().getString(PATH + ".inventory-email", "friends email");
            String add_friend = plugin.getCommands().getString(PATH + ".add-friend", "friends add");
            String delete_friend = plugin.getCommands().getString(PATH + ".delete-friend", "friends delete");

            //Mensajes
            if (player.hasPermission("friendsplugin.inventories")) {
                player.sendMessage(ChatColor.AQUA + "/" + inventory_friends + ChatColor.GRAY + " => To see your friends");
                player.sendMessage(ChatColor.AQUA + "/" + inventory_profile + ChatColor.GRAY + " => To open your profile");
                player.sendMessage(ChatColor.AQUA + "/" + inventory_status + ChatColor.GRAY + " => To open your status info");
                player.sendMessage(ChatColor.AQUA + "/" + inventory_requests + ChatColor.GRAY + " => To open your friend requests");
                player.sendMessage(ChatColor.AQUA + "/" + inventory_email + ChatColor.GRAY + " => To open your email");
            }

            if (player.hasPermission("friendsplugin.friends")) {
                player.sendMessage(ChatColor.AQUA + "/" + add_friend + ChatColor.YELLOW + " <Player>");
                player.sendMessage(ChatColor.AQUA + "/" + delete_friend + ChatColor.YELLOW + " <Player>");
            }
        } else {
            String ignore_requests = plugin.getCommands().getString(PATH + ".ignore-requests", "friends ignore requests");
            String email_send = plugin.getCommands().getString(PATH + ".email-send", "friends email send");
            String email_receive = plugin.getCommands().getString(PATH + ".email-receive", "friends email receive");
            String change_status = plugin.getCommands().getString(PATH + ".change-status", "friends change status");
            String accept_friend = plugin.getCommands().getString(PATH + ".accept-friend", "friends accept");
            String deny_friend = plugin.getCommands().getString(PATH + ".deny-friend", "friends deny");

            //Mensajes
            if (player.hasPermission("friendsplugin.friends")) {
                player.sendMessage(ChatColor.AQUA + "/" + accept_friend + ChatColor.YELLOW + " <Player>");
                player.sendMessage(ChatColor.AQUA + "/" + deny_friend + ChatColor.YELLOW + " <Player>");
            }

            if (player.hasPermission("friendsplugin.ignore")) {
                player.sendMessage(ChatColor.AQUA + "/" + ignore_requests);
            }

            if (player.hasPermission("friendsplugin.email")) {
                player.sendMessage(ChatColor.AQUA + "/" + email_send + ChatColor.YELLOW + " <Player> " + ChatColor.YELLOW + "<Message>");
                player.sendMessage(ChatColor.AQUA + "/" + email_receive + ChatColor.YELLOW + " <Player>" + ChatColor.GRAY + " => Receive all player's emails in order");
            }

            if (player.hasPermission("friendsplugin.change")) {
                player.sendMessage(ChatColor.AQUA + "/" + change_status + ChatColor.GRAY + " => To change your status");
            }

            // Shown to operators whatever permissions they hold; this label is fixed and not read
            // from the commands file.
            if (player.isOp()) {
                player.sendMessage(ChatColor.AQUA + "/friends default " + ChatColor.YELLOW + "<inventory>" + ChatColor.GRAY + " To set the default config");
            }



        }




    }

    /**
     * Clears the title by sending empty texts with every timing set to zero.
     */
    public static void closeTitle(Player player) {
        Initializer init = new Initializer();
        init.sendTitleSubtitle(player, "", "", 0, 0, 0);
    }


    /**
     * PROFILE mode must be a ProfilaEditionGeneral. Every mode other than PROFILE and STATUS is
     * cast to FREEditionGeneral. A value of -1 means unset and removes the stored key, which the
     * menus then read as -1.
     */
    public static void saveProfile(Friend plugin, String PATH, EditionGeneral editionGeneral) {
        // A null editor is ignored before anything is written, so neither saveInventory nor a file
        // save happens.
        if (editionGeneral == null) return;

        // saveInventory already saves the file once; the mode keys below need the second save at
        // the end.
        saveInventory(plugin, PATH, editionGeneral.size, editionGeneral.name, editionGeneral.items, editionGeneral.clickable);

        // STATUS falls through both branches and only gets the base layout.
        if (editionGeneral.getModeUI() == ModeUI.PROFILE) {
            ProfilaEditionGeneral profilaEdition = (ProfilaEditionGeneral) editionGeneral;

            plugin.getInventory().set(PATH + ".increment.requests.pos-item", profilaEdition.requests != -1 ? profilaEdition.requests : null);
            plugin.getInventory().set(PATH + ".increment.emails.pos-item", profilaEdition.emails != -1 ? profilaEdition.emails : null);
        } else if (editionGeneral.getModeUI() != ModeUI.STATUS) {
            FREEditionGeneral editionFRE = (FREEditionGeneral) editionGeneral;

            plugin.getInventory().set(PATH + ".buttons.next", editionFRE.button_next != -1 ? editionFRE.button_next : null);
            plugin.getInventory().set(PATH + ".buttons.back", editionFRE.button_back != -1 ? editionFRE.button_back : null);
            plugin.getInventory().set(PATH + ".buttons.return", editionFRE.button_return != -1 ? editionFRE.button_return : null);

        }
        plugin.saveInventory();
    }

    /**
     * STATUS, PROFILE and any PATH not listed return null, so callers must handle a missing item.
     * Each listed case reads "item-main" and "lore-main" straight after the dotted PATH, hides
     * attributes and returns a new ItemStack built from the configured one.
     */
    public static ItemStack whatItem(Friend plugin, String PATH) {
        switch (PATH) {
            case PATH_STATUS:
                break;
            case PATH_PROFILE:
                break;
            case PATH_FRIENDS: {
                // With no stored item, the head from the NMS manager is used. Unlike requests and
                // emails, the friends lore has no default and stays empty when the config has
                // none.
                ItemStack item = plugin.getInventory().getItemStack(PATH + "item-main", plugin.getManagerNMS().getPlayerHead());
                // Usually a player head; any other item placed through /friends item friends keeps
                // its own meta.
                ItemMeta meta = item.getItemMeta();
                if (meta != null) {
                    meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
                    List<String> lore = plugin.getInventory().getStringList(PATH + "lore-main");
                    meta.setLore(lore);
                    item.setItemMeta(meta);
                }
                return new ItemStack(item);
            }
            case PATH_REQUESTS: {
                ItemStack item = plugin.getInventory().getItemStack(PATH + "item-main", new ItemStack(Material.PAPER, 1));
                ItemMeta meta = item.getItemMeta();
                if (meta != null) {
                    meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
                    List<String> lore = plugin.getInventory().getStringList(PATH + "lore-main");
                    // The defaults match getLoreByPATH, so both the menu item and getLoreWhatItem
                    // show the same text when nothing is configured.
                    if (lore.size() == 0) {
                        lore.add(ChatColor.GRAY + "Left Click to " + ChatColor.RED + "refuse");
                        lore.add(ChatColor.GRAY + "Right Click to " + ChatColor.GREEN + "accept");
                    }
                    meta.setLore(lore);
                    item.setItemMeta(meta);
                }
                return new ItemStack(item);
            }
            case PATH_EMAILS: {
                ItemStack item = plugin.getInventory().getItemStack(PATH + "item-main", new ItemStack(Material.BOOK, 1));
                ItemMeta meta = item.getItemMeta();
                if (meta != null) {
                    meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
                    List<String> lore = plugin.getInventory().getStringList(PATH + "lore-main");
                    if (lore.size() == 0) {
                        lore.add(ChatColor.translateAlternateColorCodes('&', "&7Left Click to &2read"));
                        lore.add(ChatColor.translateAlternateColorCodes('&', "&7Right Click to &4delete"));
                    }
                    meta.setLore(lore);
                    item.setItemMeta(meta);
                }
                return new ItemStack(item);
            }
        }
        return null;
    }

    /**
     * Paths other than emails and requests get an empty list.
     */
    private static List<String> getLoreByPATH(String PATH) {
        List<String> lore = new ArrayList<>();
        if (PATH.equals(PATH_EMAILS)) {
            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Left Click to &2read"));
            lore.add(ChatColor.translateAlternateColorCodes('&', "&7Right Click to &4delete"));
        } else if (PATH.equals(PATH_REQUESTS)) {
            lore.add(ChatColor.GRAY + "Left Click to " + ChatColor.RED + "refuse");
            lore.add(ChatColor.GRAY + "Right Click to " + ChatColor.GREEN + "accept");
        }
        return lore;
    }

    /**
     * Emails and requests fall back to the defaults when the configured lore is empty. Every other
     * path gets the configured list as it is, possibly empty.
     */
    public static List<String> getLoreWhatItem(Friend plugin, String PATH) {
        List<String> lore = plugin.getInventory().getStringList(PATH + "lore-main");
        if (PATH.equals(PATH_EMAILS)) {
            if (lore.size() == 0) lore = getLoreByPATH(PATH);
            return lore;
        } else if (PATH.equals(PATH_REQUESTS)) {
            if (lore.size() == 0) lore = getLoreByPATH(PATH);
            return lore;
        }
        return lore;
    }

    /**
     * Joins the words from index start onward with single spaces and then translates colour codes.
     * With split ["email","send","P2","hi","&ahello"] and start 3, it builds "hi &ahello ", trims
     * the last space and returns "hi §ahello". A start at or past the end gives "".
     */
    public static String calculateMessage(String[] split, int start) {
        String mensaje = "";
        for (int i = start; i < split.length; i++)
            mensaje += split[i] + " ";
        mensaje = methodRemoveLastChar(mensaje);
        mensaje = ChatColor.translateAlternateColorCodes('&', mensaje);

        return mensaje;
    }

    /**
     * Rewrites one menu from DefaultInventories. Unlike saveProfile, a default of -1 leaves any
     * existing key in place instead of removing it. The mode is chosen from getPATH(), but the
     * extra keys go under the PATH argument.
     */
    public static void loadInventory(Friend plugin, Player player, String PATH) {
        DefaultInventories defaultInventories = new DefaultInventories(plugin, PATH);
        saveInventory(plugin, defaultInventories.getPATH(), defaultInventories.getSize(), defaultInventories.getName()
                , defaultInventories.getItems(), defaultInventories.getClickables());

        if (defaultInventories.getPATH().equals("Inventory.Profile.")) {
            if (defaultInventories.getRequests() != -1)
                plugin.getInventory().set(PATH + ".increment.requests.pos-item", defaultInventories.getRequests());
            if (defaultInventories.getEmails() != -1)
                plugin.getInventory().set(PATH + ".increment.emails.pos-item", defaultInventories.getEmails());
        } else if (!defaultInventories.getPATH().equals("Inventory.Status.")) {

            if (defaultInventories.getButton_next() != -1)
                plugin.getInventory().set(PATH + ".buttons.next", defaultInventories.getButton_next());
            if (defaultInventories.getButton_back() != -1)
                plugin.getInventory().set(PATH + ".buttons.back", defaultInventories.getButton_back());
            if (defaultInventories.getButton_return() != -1)
                plugin.getInventory().set(PATH + ".buttons.return", defaultInventories.getButton_return());
        }

        // The done message is sent before the final save of the file.
        player.sendMessage(plugin.getLenguage().getMessageDone());
        plugin.saveInventory();
    }

    // Drops the trailing separator space left by calculateMessage
    private static String methodRemoveLastChar(String str) {
        // Only one trailing space is removed; null and "" come back unchanged.
        if (str != null && str.length() > 0 && str.charAt(str.length() - 1) == ' ') {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    /**
     * player may be null, and then problems are reported to the console only. Names are registered
     * as they are read, and executors are attached only after every key has been checked.
     */
    public static void initCustomCommands(Friend plugin, Player player) {
        CustomCommand command = new CustomCommand(plugin);
        final String the_path = "Commands";
        // With no "Commands" section nothing is registered and the final loop has no names.
        ConfigurationSection configurationSection = plugin.getCommands().getConfigurationSection(the_path);
        List<String> checkDuplicates = new ArrayList<>();
        List<String> realCommands = new ArrayList<>();
        if (configurationSection != null) {
            configurationSection.getKeys(false).forEach(com -> {
                String the_command = plugin.getCommands().getString(the_path + "." + com);
                // Keys with no string value are skipped without a message.
                if (the_command != null) {
                    String[] split = the_command.split(" ");
                    // The full text, ignoring case as General does, is compared with the registered
                    // names and the values taken before it: a value equal to either is a repeat,
                    // reported and nulled. A value that only shares its first word with an earlier
                    // one (e.g. "fr add" after "fr friends") is taken, the name registered once.
                    final String full = the_command.toLowerCase();
                    if (!checkDuplicates.contains(full)) {
                        the_command = split[0];
                        the_command = the_command.toLowerCase();

                        // The test is a prefix check on the first word, so "friendsx" is refused
                        // as well as "friends".
                        if (!the_command.startsWith("friends")) {
                            checkDuplicates.add(full);
                            if (!realCommands.contains(the_command)) {
                                realCommands.add(the_command);
                                checkDuplicates.add(the_command);
                                command.registerCommand(the_command);
                            }
                        } else {
                            String message = ChatColor.YELLOW + the_path + ChatColor.GRAY + ":" +
                                    ChatColor.YELLOW + com + ChatColor.GRAY + ":" +
                                    ChatColor.YELLOW + the_command + ChatColor.RED + " cant start with " +
                                    ChatColor.YELLOW + "friends" + ChatColor.RED + ", setting to null";
                            Bukkit.getConsoleSender().sendMessage(message);
                            if (player != null) player.sendMessage(message);
                            // Setting the key to null deletes it, and the file is saved once per
                            // refused key so the next load skips it.
                            plugin.getCommands().set(the_path + "." + com, null);
                            plugin.saveCommands();
                        }
                    } else {
                        String message = ChatColor.YELLOW + the_path + ChatColor.GRAY + ":" +
                                ChatColor.YELLOW + com + ChatColor.GRAY + ":" +
                                ChatColor.YELLOW + the_command + ChatColor.RED + " is repeated, setting to null";
                        Bukkit.getConsoleSender().sendMessage(message);
                        if (player != null) player.sendMessage(message);
                        plugin.getCommands().set(the_path + "." + com, null);
                        plugin.saveCommands();
                    }
                }
            });
        }
        // The executors are built once every refused key is nulled, since General reads the
        // aliases when built. This depends on registerCommand having made each name resolvable
        // through getCommand.
        realCommands.forEach(name -> plugin.getCommand(name).setExecutor(new General(plugin)));
    }

    /**
     * Clickable entries have the form "slot/a/b". An entry is dropped when its slot is outside 0
     * to items.size() - 1 or the item there is null or AIR. With 27 items, "5/a/b" stays if slot 5
     * holds an item, while "-1/a/b" and "27/a/b" are dropped.
     */
    private static void saveInventory(Friend plugin, String PATH, int size, String name, List<ItemStack> items, List<String> clickable) {
        // Size and title are stored without checks; the clickable filtering below only depends on
        // how many items there are.
        plugin.getInventory().set(PATH + ".size", size);
        plugin.getInventory().set(PATH + ".title", name);
        plugin.getInventory().set(PATH + ".items", items);
        // The loop walks a copy because entries are removed from clickable itself; removing from
        // the list being iterated would throw ConcurrentModificationException.
        List<String> comprobacion = new ArrayList<>();
        if (clickable != null) comprobacion.addAll(clickable);
        for (String is : comprobacion) {
            String[] split = is.split("/");
            // Entries that don't split into exactly three parts, such as "5/a", or whose slot
            // isn't a number, such as "x/a/b", are kept unchanged.
            if (split.length == 3) {
                Integer num = ExternalFunc.isNumeric(split[0]);
                if (num != null) {
                    if (num >= 0 && items != null && num < items.size()) {
                        if (items.get(num) == null || items.get(num).getType() == Material.AIR)
                            clickable.remove(is);
                    } else clickable.remove(is);
                }
            }
        }
        // A null clickable list is stored as null, which removes the key.
        plugin.getInventory().set(PATH + ".clickable", clickable);
        plugin.saveInventory();
    }

}
