/*
 * Declares the material lookups and default menu layouts that implementations such as
 * FriendsPlugin1_16 must provide.
 */
package me.lornebex.friendsplugin.nms;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.ItemStack;

public interface FriendsPluginNMS {
    boolean checkIsOneHands(PlayerInteractEntityEvent event);
    Material getMaterialOrangeDye();
    Material getMaterialMagenetaDye();
    Material getMaterialCyanDye();
    Material getMaterialBrownDye();
    Material getMaterialGrayDye();
    Material getMaterialGreenDye();
    Material getPaneBlack();
    Material getPlayerHead();
    /**
     * In FriendsPlugin1_16, the list index is the slot and null leaves that slot empty.
     */
    List<ItemStack> getDefaultItems(String type);
}
