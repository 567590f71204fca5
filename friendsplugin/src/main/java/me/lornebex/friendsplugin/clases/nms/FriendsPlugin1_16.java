/*
 * Supplies the materials and items the menus use through FriendsPluginNMS, here with the per-color
 * names such as ORANGE_DYE, BLACK_STAINED_GLASS_PANE and PLAYER_HEAD.
 */
package me.lornebex.friendsplugin.clases.nms;

import org.bukkit.Material;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class FriendsPlugin1_16 implements FriendsPluginNMS {

	@Override
	public boolean checkIsOneHands(PlayerInteractEntityEvent e) {
		return e.getHand() == EquipmentSlot.HAND;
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
	public ItemStack getPlayerHead() {
		return new ItemStack(Material.PLAYER_HEAD);
	}

	@Override
	public ItemStack getItemBlackPane() {
		return new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
	}

	@Override
	public ItemStack getItemSign() {
		return new ItemStack(Material.ACACIA_SIGN);
	}
}
