/*
 * Item and material choices for an API that already has an off hand but still uses data-value
 * items. Heads and black panes come from data values 3 and 15, and the dye getters return non-dye
 * materials. getDefaultItems builds the default layout for a PATH: a 9-slot profile or status bar,
 * or a 45-slot bordered list with paging buttons at 39–41.
 */
package me.lornebex.friendsplugin.friendsplugin1_9;

import java.util.ArrayList;
import java.util.List;

import me.lornebex.friendsplugin.clases.nms.FriendsPluginNMS;

import org.bukkit.Material;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class FriendsPlugin1_9 implements FriendsPluginNMS {
	// PATHS
	public static final String PATH_REQUESTS = "Inventory.Requests.";
	public static final String PATH_STATUS = "Inventory.Status.";
	public static final String PATH_FRIENDS = "Inventory.Friends.";
	public static final String PATH_PROFILE = "Inventory.Profile.";
	public static final String PATH_EMAILS = "Inventory.Emails.";

	@Override
	public boolean checkIsOneHands(PlayerInteractEntityEvent event) {
		// Main-hand only, so the off-hand copy of each interact event is ignored.
		return event.getHand() == EquipmentSlot.HAND;
	}

	@Override
	public ItemStack getPlayerHead() {
		// Data value 3 picks the player head from the skull item.
		return new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
	}

	@Override
	public ItemStack getItemBlackPane() {
		// Data value 15 picks black for the stained glass pane.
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
		// Bare material without colour data, so any pane colour has this type.
		return Material.STAINED_GLASS_PANE;
	}


	/**
	 * Obtener items por defecto para los inventarios
	 * 
	 * @param type Ruta que hace referencia a un inventario
	 */
	@SuppressWarnings("deprecation")
	public List<ItemStack> getDefaultItems(String type) {
		// List index is the slot, and null leaves it empty. One pane instance fills every border
		// slot.
		List<ItemStack> devolver = new ArrayList<ItemStack>();
		ItemStack filler = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 15);
		ItemMeta meta = filler.getItemMeta();
		meta.setDisplayName(" ");
		filler.setItemMeta(meta);

		// Profile: panes at 0, 4 and 8; book 1, empty 2, paper 3, nether star 5, empty 6, sign 7.
		if (type.equalsIgnoreCase(PATH_PROFILE)) {
			for (int i = 0; i < 9; i++) {
				devolver.add(filler);
			}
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
			filler = new ItemStack(Material.SIGN);
			meta = filler.getItemMeta();
			meta.setDisplayName("&2&lEmails");
			filler.setItemMeta(meta);
			devolver.set(7, filler);

		} else if (type.equalsIgnoreCase(PATH_STATUS)) {
			// Status: 9 panes, chestplate at 4 with its attributes hidden.
			for (int i = 0; i < 9; i++) {
				devolver.add(filler);
			}
			filler = new ItemStack(Material.DIAMOND_CHESTPLATE);
			meta = filler.getItemMeta();
			meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
			meta.setDisplayName("%friendplugin_status%");
			filler.setItemMeta(meta);
			devolver.set(4, filler);
		} else {
			// Border panes at 0–9, 17, 18, 26, 27, 35 and 36–44; the other 21 slots (10–16, 19–25,
			// 28–34) are left null for entries.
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
			filler = new ItemStack(Material.STONE_BUTTON);
			meta = filler.getItemMeta();
			meta.setDisplayName("&aback");
			filler.setItemMeta(meta);
			// Back 39, return 40, next 41, overwriting panes in the bottom row.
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
