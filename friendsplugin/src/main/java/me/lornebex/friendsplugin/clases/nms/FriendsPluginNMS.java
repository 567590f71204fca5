/*
 * Abstracts the materials and items whose names depend on the server version, plus the check for
 * which hand fired an entity interaction, so callers stay independent of those names.
 */
package me.lornebex.friendsplugin.clases.nms;

import org.bukkit.Material;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.ItemStack;

public interface FriendsPluginNMS {

	boolean checkIsOneHands(PlayerInteractEntityEvent e);

	Material getMaterialOrangeDye();

	Material getMaterialMagenetaDye();

	Material getMaterialCyanDye();

	Material getMaterialBrownDye();

	Material getMaterialGrayDye();

	Material getMaterialGreenDye();

	Material getPaneBlack();

	ItemStack getPlayerHead();

	ItemStack getItemBlackPane();

	ItemStack getItemSign();
}
