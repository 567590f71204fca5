package me.lornebex.friendsplugin.friendsplugin1_13;

import me.lornebex.friendsplugin.clases.nms.FriendsPluginNMS;

import org.bukkit.Material;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * Implementation for flattened material names, where each colour is its own Material and no damage
 * value is needed.
 */
public final class FriendsPlugin1_13 implements FriendsPluginNMS {

	@Override
	public boolean checkIsOneHands(PlayerInteractEntityEvent event) {
		// Only the main-hand event passes. The off-hand copy of the same interaction returns
		// false.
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
		return Material.PINK_DYE;
	}

	@Override
	public Material getMaterialGrayDye() {
		return Material.GRAY_DYE;
	}

	@Override
	public Material getMaterialGreenDye() {
		return Material.LIME_DYE;
	}

	@Override
	public Material getPaneBlack() {
		// Unlike the older versions, this material alone already carries the black colour.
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
		return new ItemStack(Material.SIGN);
	}

}
