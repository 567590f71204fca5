package me.lornebex.friendsplugin.utils;

import java.util.ArrayList;
import java.util.List;

import me.lornebex.friendsplugin.nms.FriendsPlugin1_16;
import org.bukkit.ChatColor;
import org.bukkit.inventory.ItemStack;

/**
 * Holds the title, size, button slots and clickable slots for one inventory, chosen by its path.
 */
public class DefaultInventories {

    private final String name;
    private final int size;
    private List<String> clickables;
    /**
     * -1 means this inventory has no such slot. clickables stays null for the paged inventories.
     */
    private int button_next = -1, button_back = -1, button_return = -1, requests = -1, emails = -1;
    String PATH;
    List<ItemStack> items;

    public DefaultInventories(String PATH, List<ItemStack> it) {
        this.PATH = PATH;
        // Paths compare case-insensitively. Any path not matched below, not only the status path,
        // becomes the Status inventory.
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
            // Each entry reads slot/click/command, with L or R for the mouse button. The slots
            // match the profile items.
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
        // This keeps the caller's list itself, so later changes to it show here.
        items = it;
    }


    public String getName() {
        return name;
    }

    public int getSize() {
        return size;
    }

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

    public String getPATH() {
        return PATH;
    }
}
