/*
 * Returns fixed Bukkit materials and builds default menu layouts for the friends plugin's
 * inventories. getDefaultItems picks a layout by matching its type argument against the path
 * constants. It returns a new list on each call, where the index is the inventory slot and null
 * marks an empty slot. Within one list, a single black pane ItemStack is shared across many slots.
 */
package me.lornebex.friendsplugin.nms;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class FriendsPlugin1_16 implements FriendsPluginNMS{

    /**
     * These are type keys for getDefaultItems. Only PROFILE and STATUS select their own layout;
     * any other value, including REQUESTS, FRIENDS and EMAILS, falls through to the 45-slot paged
     * layout.
     */
    public static final String PATH_REQUESTS = "Inventory.Requests.";
    public static final String PATH_STATUS = "Inventory.Status.";
    public static final String PATH_FRIENDS = "Inventory.Friends.";
    public static final String PATH_PROFILE = "Inventory.Profile.";
    public static final String PATH_EMAILS = "Inventory.Emails.";

    @Override
    public boolean checkIsOneHands(PlayerInteractEntityEvent event) {
        // Bukkit fires this event once per hand, so this is true only for the main-hand call and
        // false for the off-hand one.
        return event.getHand() == EquipmentSlot.HAND;
    }

    @Override
    public Material getMaterialOrangeDye() {
        return Material.ORANGE_DYE;
    }

    @Override
    public Material getMaterialMagenetaDye() {
        return Material.MAGENTA_DYE;
    }

    @Override
    public Material getMaterialCyanDye() {
        return Material.CYAN_DYE;
    }

    @Override
    public Material getMaterialBrownDye() {
        return Material.BROWN_DYE;
    }

    @Override
    public Material getMaterialGrayDye() {
        return Material.GRAY_DYE;
    }

    @Override
    public Material getMaterialGreenDye() {
        return Material.GREEN_DYE;
    }

    @Override
    public Material getPaneBlack() {
        return Material.BLACK_STAINED_GLASS_PANE;
    }

    @Override
    public Material getPlayerHead() {
        return Material.PLAYER_HEAD;
    }

    @Override
    public List<ItemStack> getDefaultItems(String type) {
        List<ItemStack> devolver = new ArrayList<>();
        // This blank-named pane is the border filler, and the same instance fills every border
        // slot, so changing one slot's stack would change them all.
        ItemStack filler = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta meta = filler.getItemMeta();
        meta.setDisplayName(" ");
        filler.setItemMeta(meta);

        // The comparison ignores case but still needs the exact prefix with its trailing dot; a
        // null type throws NullPointerException here.
        if (type.equalsIgnoreCase(PATH_PROFILE)) {
            for(int i=0; i < 9; i++){
                devolver.add(filler);
            }
            // Reassigning filler makes a new stack, so slots already holding the pane keep it. The
            // row ends as pane, Friends, empty, Requests, pane, Status, empty, Emails, pane.
            filler = new ItemStack(Material.BOOK);
            meta = filler.getItemMeta();
            meta.setDisplayName("&a&lFriends");
            filler.setItemMeta(meta);
            devolver.set(1, filler);
            devolver.set(2, null);
            filler = new ItemStack(Material.PAPER);
            meta = filler.getItemMeta();
            meta.setDisplayName("&6&lRequests");
            filler.setItemMeta(meta);
            devolver.set(3, filler);
            filler = new ItemStack(Material.NETHER_STAR);
            meta = filler.getItemMeta();
            meta.setDisplayName("&4&lStatus");
            filler.setItemMeta(meta);
            devolver.set(5, filler);
            devolver.set(6, null);
            filler = new ItemStack(Material.ACACIA_SIGN);
            meta = filler.getItemMeta();
            meta.setDisplayName("&2&lEmails");
            filler.setItemMeta(meta);
            devolver.set(7, filler);
        } else if (type.equalsIgnoreCase(PATH_STATUS)) {
            for(int i=0; i < 9; i++){
                devolver.add(filler);
            }
            filler = new ItemStack(Material.DIAMOND_CHESTPLATE);
            meta = filler.getItemMeta();
            // This hides the chestplate's armor attribute lines from the tooltip, while the
            // display name stays as the literal placeholder text.
            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
            meta.setDisplayName("%friendplugin_status%");
            filler.setItemMeta(meta);
            devolver.set(4, filler);
        } else {
            // The grid is five rows of nine. Slots 0-9 and 36-44, plus 17, 18, 26, 27 and 35, get
            // the pane, framing the grid and leaving 21 null slots (10-16, 19-25, 28-34) for
            // content.
            for(int i=0; i < 45; i++){
                if(i <= 9) {
                    devolver.add(filler);
                } else if(i == 18 || i == 27 || i == 17 || i == 26 || i == 35) {
                    devolver.add(filler);
                } else if(i >= 36) {
                    devolver.add(filler);
                } else {
                    devolver.add(null);
                }
            }

            filler = new ItemStack(Material.STONE_BUTTON);
            meta = filler.getItemMeta();
            meta.setDisplayName("&aback");
            filler.setItemMeta(meta);
            // Slots 39, 40 and 41 sit at the middle of the bottom row (36-44), replacing border
            // panes with the back, return and next buttons.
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
}
