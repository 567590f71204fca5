/*
 * Holds the built-in layout of one menu, chosen by its path prefix: a coloured name, a size, click
 * entries in the "slot/click/command" form, the slots of the back, return and next buttons and of
 * the requests and emails counters, and a list of default items. Requests, Friends and Emails get
 * 45 slots with buttons at 39, 40 and 41. Profile gets 9 slots with commands on slots 1, 3, 5 and
 * 7. Any other path is treated as Status. The first constructor builds the items with
 * getDefaultItems, while the second takes them as given and matches against constants in
 * FriendsPlugin1_16.
 */
package me.lornebex.friendsplugin.utils;

import java.util.ArrayList;
import java.util.List;

import me.lornebex.friendsplugin.Friend;
import me.lornebex.friendsplugin.nms.FriendsPlugin1_16;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class DefaultInventories {

    private final String name;
    private final int size;
    private List<String> clickables;
    /**
     * -1 means the menu has no such slot.
     */
    private int button_next = -1, button_back = -1, button_return = -1, requests = -1, emails = -1;
    String PATH;
    Friend plugin;
    /**
     * List index is the slot number; null entries are empty slots.
     */
    List<ItemStack> items;

    /**
     * Paths are matched ignoring case.
     */
    public DefaultInventories(Friend plugin, String PATH) {
        this.PATH = PATH;
        this.plugin = plugin;
        if (PATH.equalsIgnoreCase("Inventory.Requests.")) {
            this.name = ChatColor.translateAlternateColorCodes('&', "&6&lRequests");
            this.size = 45;
            this.button_back = 39;
            this.button_return = 40;
            this.button_next = 41;
        } else if (PATH.equalsIgnoreCase("Inventory.Friends.")) {
            this.name = ChatColor.translateAlternateColorCodes('&', "&a&lFriends");
            this.size = 45;
            this.button_back = 39;
            this.button_return = 40;
            this.button_next = 41;
        } else if (PATH.equalsIgnoreCase("Inventory.Emails.")) {
            this.name = ChatColor.translateAlternateColorCodes('&', "&2&lEmails");
            this.size = 45;
            this.button_back = 39;
            this.button_return = 40;
            this.button_next = 41;
        } else if(PATH.equalsIgnoreCase("Inventory.Profile.")) {
            this.name = ChatColor.translateAlternateColorCodes('&', "&b&lProfile");
            // Each slot has both an L and an R entry, so either click runs the same command.
            this.clickables = new ArrayList<>();
            //friends
            this.clickables.add("1/L/friends friends");
            this.clickables.add("1/R/friends friends");
            //requests
            this.clickables.add("3/L/friends requests");
            this.clickables.add("3/R/friends requests");
            //Status
            this.clickables.add("5/L/friends status");
            this.clickables.add("5/R/friends status");
            //email
            this.clickables.add("7/R/friends email");
            this.clickables.add("7/L/friends email");
            this.size = 9;
            // These counter slots match the paper and sign items that getDefaultItems places at 3
            // and 7.
            this.requests = 3;
            this.emails = 7;
        } else {
            this.name = ChatColor.translateAlternateColorCodes('&', "&4&lStatus");
            this.size = 9;
            this.clickables = new ArrayList<>();
            //Status
            this.clickables.add("4/L/friends change status");
            this.clickables.add("4/R/friends change status");
            // Slot 4 has two commands per click, so one click runs "friends change status" and
            // then "friends profile", in list order.
            this.clickables.add("4/L/friends profile");
            this.clickables.add("4/R/friends profile");
        }

        // Runs after plugin is set, because getDefaultItems reads its NMS manager.
        this.items = getDefaultItems(PATH);
    }

    /**
     * Leaves plugin unset and keeps the given item list rather than building one.
     */
    public DefaultInventories(String PATH, List<ItemStack> it) {
        this.PATH = PATH;
        if(PATH.equalsIgnoreCase(FriendsPlugin1_16.PATH_REQUESTS)){
            name = ChatColor.translateAlternateColorCodes('&',"&6&lRequests");
            size = 45;
            button_back = 39;
            button_return = 40;
            button_next = 41;
        } else if(PATH.equalsIgnoreCase(FriendsPlugin1_16.PATH_FRIENDS)){
            name = ChatColor.translateAlternateColorCodes('&',"&a&lFriends");
            size = 45;
            button_back = 39;
            button_return = 40;
            button_next = 41;
        }else if(PATH.equalsIgnoreCase(FriendsPlugin1_16.PATH_EMAILS)){
            name = ChatColor.translateAlternateColorCodes('&',"&2&lEmails");
            size = 45;
            button_back = 39;
            button_return = 40;
            button_next = 41;
        }else if(PATH.equalsIgnoreCase(FriendsPlugin1_16.PATH_PROFILE)){
            name = ChatColor.translateAlternateColorCodes('&',"&b&lProfile");
            clickables = new ArrayList<>();
            clickables.add( "1/L/friends friends");
            clickables.add( "1/R/friends friends");
            clickables.add( "3/L/friends requests");
            clickables.add( "3/R/friends requests");
            clickables.add( "5/L/friends status");
            clickables.add( "5/R/friends status");
            clickables.add( "7/R/friends email");
            clickables.add( "7/L/friends email");
            size = 9;
            requests = 3;
            emails = 7;
        }else {
            name = ChatColor.translateAlternateColorCodes('&',"&4&lStatus");
            size = 9;
            clickables = new ArrayList<>();
            clickables.add( "4/L/friends change status");
            clickables.add( "4/R/friends change status");
            clickables.add( "4/L/friends profile");
            clickables.add( "4/R/friends profile");
        }
        items = it;
    }

    public String getName() {
        return name;
    }

    public int getSize() {
        return size;
    }

    /**
     * Null for the 45-slot menus, which set no click entries.
     */
    public List<String> getClickables() {
        return clickables;
    }

    public int getButton_next() {
        return button_next;
    }

    public int getButton_back() {
        return button_back;
    }

    public int getButton_return() {
        return button_return;
    }

    public int getRequests() {
        return requests;
    }

    public int getEmails() {
        return emails;
    }

    public List<ItemStack> getItems() {
        return items;
    }

    /**
     * The same filler pane object fills every padding slot, and display names keep their & codes
     * untranslated.
     */
    public List<ItemStack> getDefaultItems(String type) {
        List<ItemStack> devolver = new ArrayList<>();
        ItemStack filler = plugin.getManagerNMS().getItemBlackPane();
        ItemMeta meta = filler.getItemMeta();
        // A single space makes the pane show no name.
        meta.setDisplayName(" ");
        filler.setItemMeta(meta);
        if (type.equalsIgnoreCase("Inventory.Profile.")) {
            // Nine fillers first, then set replaces chosen slots: book at 1, paper at 3, star at
            // 5, sign at 7, and slots 2 and 6 empty.
            for (int i = 0; i < 9; i++) {
                devolver.add(filler);
            }
            filler = new ItemStack(Material.BOOK);
            meta = filler.getItemMeta();
            meta.setDisplayName("&a&lFriends");
            filler.setItemMeta(meta);
            devolver.set(1, filler);
            devolver.set(2, null);
            //requests
            filler = new ItemStack(Material.PAPER);
            meta = filler.getItemMeta();
            meta.setDisplayName("&6&lRequests");
            filler.setItemMeta(meta);
            devolver.set(3, filler);
            //status
            filler = new ItemStack(Material.NETHER_STAR);
            meta = filler.getItemMeta();
            meta.setDisplayName("&4&lStatus");
            filler.setItemMeta(meta);
            devolver.set(5, filler);
            devolver.set(6, null);
            //email
            filler = plugin.getManagerNMS().getItemSign();
            meta = filler.getItemMeta();
            meta.setDisplayName("&2&lEmails");
            filler.setItemMeta(meta);
            devolver.set(7, filler);
        } else if (type.equalsIgnoreCase("Inventory.Status.")) {
            for (int i = 0; i < 9; i++) {
                devolver.add(filler);
            }
            filler = new ItemStack(Material.DIAMOND_CHESTPLATE);
            meta = filler.getItemMeta();
            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
            // Placeholder text, filled in when the item passes through placeholder resolution.
            meta.setDisplayName("%friendplugin_status%");
            filler.setItemMeta(meta);
            devolver.set(4, filler);
        } else {
            // Border at slots 0 to 9, 17, 18, 26, 27, 35 and 36 to 44; the 21 slots 10 to 16, 19
            // to 25 and 28 to 34 stay empty.
            for (int i = 0; i < 45; i++) {
                if (i <= 9) {
                    devolver.add(filler);
                } else if (i == 18 || i == 27 || i == 17 || i == 26 || i == 35) {
                    devolver.add(filler);
                } else if (i >= 36) {
                    devolver.add(filler);
                } else {
                    devolver.add(null);
                }
            }
            // The three buttons then replace the border fillers at 39, 40 and 41.
            filler = new ItemStack(Material.STONE_BUTTON);
            meta = filler.getItemMeta();
            meta.setDisplayName("&aback");
            filler.setItemMeta(meta);
            devolver.set(39, filler);

            filler = new ItemStack(Material.HOPPER);
            meta = filler.getItemMeta();
            meta.setDisplayName("&4return");
            filler.setItemMeta(meta);
            devolver.set(40, filler);

            filler = new ItemStack(Material.STONE_BUTTON);
            meta = filler.getItemMeta();
            meta.setDisplayName("&anext");
            filler.setItemMeta(meta);
            devolver.set(41, filler);
        }
        return devolver;
    }

    public String getPATH() {
        return PATH;
    }
}
