package me.lornebex.friendsplugin.friendsplugin1_8;

import me.lornebex.friendsplugin.clases.nms.FriendsPluginNMS;

import org.bukkit.Material;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Implementation for older material names, where the head type and pane colour come from the
 * damage value.
 */
public final class FriendsPlugin1_8 implements FriendsPluginNMS {
	@Override
	public boolean checkIsOneHands(PlayerInteractEntityEvent event) {
		// Always true: this implementation reads no hand slot from the event.
		return true;
	}

	@Override
	public ItemStack getPlayerHead() {
		// Damage value 3 selects the player-head variant of SKULL_ITEM.
		return new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
	}

	@Override
	public ItemStack getItemBlackPane() {
		// Damage value 15 gives the black pane.
		return new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 15);
	}

	@Override
	public ItemStack getItemSign() {
		return new ItemStack(Material.SIGN);
	}

	@Override
	public Material getMaterialOrangeDye() {
		return Material.SAND;
	}

	@Override
	public Material getMaterialMagenetaDye() {
		return Material.APPLE;
	}

	@Override
	public Material getMaterialCyanDye() {
		return Material.ICE;
	}

	@Override
	public Material getMaterialBrownDye() {
		return Material.WOOD;
	}

	@Override
	public Material getMaterialGrayDye() {
		return Material.INK_SACK;
	}

	@Override
	public Material getMaterialGreenDye() {
		return Material.EMERALD_BLOCK;
	}

	@Override
	public Material getPaneBlack() {
		// Type only, with no colour. A black pane needs the damage value from getItemBlackPane.
		return Material.STAINED_GLASS_PANE;
	}

}
