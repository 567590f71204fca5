// Stand-in for the Bukkit API (not the real Bukkit), written for this project: the extra data of
// an item (name, lore, flags, enchantments, custom model data). ItemStack hands out copies.
package org.bukkit.inventory.meta;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;

public interface ItemMeta extends Cloneable, ConfigurationSerializable {

    boolean hasDisplayName();

    /** The display name, or "" when there is none. */
    String getDisplayName();

    void setDisplayName(String name);

    boolean hasLore();

    /** A new mutable copy of the lore, or null when there is none. */
    List<String> getLore();

    void setLore(List<String> lore);

    boolean hasCustomModelData();

    /** The custom model data, or 0 when there is none (check hasCustomModelData first). */
    int getCustomModelData();

    void setCustomModelData(Integer data);

    boolean hasEnchants();

    boolean hasEnchant(Enchantment enchantment);

    int getEnchantLevel(Enchantment enchantment);

    Map<Enchantment, Integer> getEnchants();

    boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction);

    boolean removeEnchant(Enchantment enchantment);

    void addItemFlags(ItemFlag... flags);

    void removeItemFlags(ItemFlag... flags);

    Set<ItemFlag> getItemFlags();

    boolean hasItemFlag(ItemFlag flag);

    ItemMeta clone();
}
