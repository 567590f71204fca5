package me.lornebex.friendsplugin.clases.edition;

import java.util.List;

import org.bukkit.inventory.ItemStack;

/**
 * Pairs a configuration path with its lore, which stays null until assigned, and the item the
 * player had placed when the lore edit started (null for none).
 */
public class LorePath {

    public List<String> lore;
    public ItemStack item;
    public String PATH;


    public LorePath(String path) {

        this.PATH = path;

    }

}
