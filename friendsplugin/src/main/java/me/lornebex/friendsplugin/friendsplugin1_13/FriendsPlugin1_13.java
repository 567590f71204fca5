/*
 * Item and material choices for the newer flattened material API. Each colour, head, pane or sign
 * maps to its own Material constant, with no data values. getDefaultItems builds the default slot
 * layout for a menu named by one of the PATH constants. That layout is a 9-slot profile or status
 * bar, or a 45-slot bordered list with paging buttons.
 */
package me.lornebex.friendsplugin.friendsplugin1_13;

import java.util.ArrayList;
import java.util.List;

import me.lornebex.friendsplugin.clases.nms.FriendsPluginNMS;

import org.bukkit.Material;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class FriendsPlugin1_13 implements FriendsPluginNMS {
	// PATHS
	public static final String PATH_REQUESTS = "Inventory.Requests.";
	public static final String PATH_STATUS = "Inventory.Status.";
	public static final String PATH_FRIENDS = "Inventory.Friends.";
	public static final String PATH_PROFILE = "Inventory.Profile.";
	public static final String PATH_EMAILS = "Inventory.Emails.";


	@Override
	public boolean checkIsOneHands(PlayerInteractEntityEvent event) {
		// Only main-hand interactions count, so the second event fired for the off hand is
		// filtered out.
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


	/**
	 * Obtener items por defecto para los inventarios
	 * 
	 * @param type Ruta que hace referencia a un inventario
	 */
	public List<ItemStack> getDefaultItems(String type) {
		// Slots are list indices, and a null entry marks an empty slot. The pane item is one
		// instance added to many indices, so every border slot refers to the same ItemStack.
		List<ItemStack> devolver = new ArrayList<ItemStack>();
		ItemStack filler = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
		ItemMeta meta = filler.getItemMeta();
		// A single space keeps the pane from showing a name on hover.
		meta.setDisplayName(" ");
		filler.setItemMeta(meta);

		// Profile bar of 9 slots: panes at 0, 4 and 8, book at 1, empty at 2, paper at 3, nether
		// star at 5, empty at 6, sign at 7.
		if (type.equalsIgnoreCase(PATH_PROFILE)) {
			for (int i = 0; i < 9; i++) {
				devolver.add(filler);
			}
			filler = new ItemStack(Material.BOOK);
			meta = filler.getItemMeta();
			// Display names keep their '&' colour codes untranslated here.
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
			// Only the profile sign gets HIDE_ATTRIBUTES in this class.
			meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
			meta.setDisplayName("&2&lEmails");
			filler.setItemMeta(meta);
			devolver.set(7, filler);

		} else if (type.equalsIgnoreCase(PATH_STATUS)) {
			// Status bar: 9 panes with the chestplate replacing the middle slot, index 4.
			for (int i = 0; i < 9; i++) {
				devolver.add(filler);
			}
			filler = new ItemStack(Material.DIAMOND_CHESTPLATE);
			meta = filler.getItemMeta();
			meta.setDisplayName("%friendplugin_status%");
			filler.setItemMeta(meta);
			devolver.set(4, filler);
		} else {
			// Any other path gets 5 rows of 9. Panes fill 0–9, 17, 18, 26, 27, 35 and 36–44, and
			// nulls fill the 21 slots 10–16, 19–25 and 28–34. Example: i=17 is a pane, i=20 is
			// null.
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
			// Buttons overwrite bottom-row panes: back at 39, return (hopper) at 40, next at 41.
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
