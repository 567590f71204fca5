package me.lornebex.friendsplugin.utils.async;

import java.util.Map;

import me.lornebex.friendsplugin.Friend;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Builds one player's head and caches it in plugin.heads under the player name.
 */
public class SkinAsync implements Runnable {
    Friend plugin;
    String name;
    String skin;

    public SkinAsync(Friend plugin, String name, String skin) {
        this.plugin = plugin;
        this.name = name;
        this.skin = skin;
    }

    @Override
    public void run() {
        SkullMeta skullMeta = createSkull(plugin, name, skin);
        // Several of these run at once; Heads makes plugin.heads a concurrent map.
        Map<String, SkullMeta> heads = plugin.heads;
        if (heads == null || skullMeta == null) return;
        heads.put(name, skullMeta);
    }

    /**
     * A head owned by the skin name, or by the player name when there is no skin name.
     */
    public static SkullMeta createSkull(Friend plugin, String name, String skin) {
        ItemStack head = plugin.getManagerNMS().getPlayerHead();
        SkullMeta skullMeta = (SkullMeta) head.getItemMeta();
        if (skullMeta != null) {
            skullMeta.setOwner(skin != null ? skin : name);
        }
        return skullMeta;
    }
}
