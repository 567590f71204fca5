// Stand-in for the server's item meta (not the real CraftBukkit), written for this project. Saved
// as a map with "==: ItemMeta", "meta-type" (UNSPECIFIC or SKULL), display-name, lore,
// custom-model-data, enchants (name to level), ItemFlags (names) and, for heads, skull-owner.
package org.bukkit.craftbukkit.v1_16_R3.inventory;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ItemMeta;

public class CraftMetaItem implements ItemMeta {

    private String displayName;
    private List<String> lore;
    private Integer customModelData;
    private LinkedHashMap<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private EnumSet<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);

    public CraftMetaItem() {
    }

    /** A copy of any ItemMeta's common data. */
    public CraftMetaItem(ItemMeta meta) {
        if (meta.hasDisplayName()) {
            displayName = meta.getDisplayName();
        }
        lore = meta.getLore();
        if (meta.hasCustomModelData()) {
            customModelData = meta.getCustomModelData();
        }
        enchants.putAll(meta.getEnchants());
        flags.addAll(meta.getItemFlags());
    }

    public static boolean isSkull(Material type) {
        return type == Material.PLAYER_HEAD || type == Material.SKULL_ITEM;
    }

    /** A new meta of the kind the material carries (a SkullMeta for heads), holding a copy of the
     *  given meta's data (none when null); null for AIR. */
    public static ItemMeta asMetaFor(Material type, ItemMeta meta) {
        if (type == null || type.isAir()) {
            return null;
        }
        if (isSkull(type)) {
            return meta == null ? new CraftMetaSkull() : new CraftMetaSkull(meta);
        }
        return meta == null ? new CraftMetaItem() : new CraftMetaItem(meta);
    }

    /** True when the meta holds no data at all. */
    public boolean isEmpty() {
        return displayName == null && lore == null && customModelData == null && enchants.isEmpty()
                && flags.isEmpty();
    }

    @Override
    public boolean hasDisplayName() {
        return displayName != null;
    }

    @Override
    public String getDisplayName() {
        return displayName == null ? "" : displayName;
    }

    @Override
    public void setDisplayName(String name) {
        displayName = name == null || name.isEmpty() ? null : name;
    }

    @Override
    public boolean hasLore() {
        return lore != null;
    }

    @Override
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore);
    }

    @Override
    public boolean hasCustomModelData() {
        return customModelData != null;
    }

    @Override
    public int getCustomModelData() {
        // Gives 0 when no custom model data is set, unlike the server, which throws
        // IllegalStateException and expects hasCustomModelData() to be checked first.
        return customModelData == null ? 0 : customModelData;
    }

    @Override
    public void setCustomModelData(Integer data) {
        customModelData = data;
    }

    @Override
    public boolean hasEnchants() {
        return !enchants.isEmpty();
    }

    @Override
    public boolean hasEnchant(Enchantment enchantment) {
        return enchants.containsKey(enchantment);
    }

    @Override
    public int getEnchantLevel(Enchantment enchantment) {
        return enchants.getOrDefault(enchantment, 0);
    }

    @Override
    public Map<Enchantment, Integer> getEnchants() {
        return new LinkedHashMap<>(enchants);
    }

    @Override
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        if (!ignoreLevelRestriction && (level < 1 || level > enchantment.getMaxLevel())) {
            return false;
        }
        Integer old = enchants.put(enchantment, level);
        return old == null || old != level;
    }

    @Override
    public boolean removeEnchant(Enchantment enchantment) {
        return enchants.remove(enchantment) != null;
    }

    @Override
    public void addItemFlags(ItemFlag... flags) {
        this.flags.addAll(List.of(flags));
    }

    @Override
    public void removeItemFlags(ItemFlag... flags) {
        List.of(flags).forEach(this.flags::remove);
    }

    @Override
    public Set<ItemFlag> getItemFlags() {
        return EnumSet.copyOf(flags);
    }

    @Override
    public boolean hasItemFlag(ItemFlag flag) {
        return flags.contains(flag);
    }

    protected String getMetaType() {
        return "UNSPECIFIC";
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("meta-type", getMetaType());
        if (displayName != null) {
            map.put("display-name", displayName);
        }
        if (lore != null) {
            map.put("lore", new ArrayList<>(lore));
        }
        if (customModelData != null) {
            map.put("custom-model-data", customModelData);
        }
        if (!enchants.isEmpty()) {
            Map<String, Object> levels = new LinkedHashMap<>();
            enchants.forEach((enchantment, level) -> levels.put(enchantment.getName(), level));
            map.put("enchants", levels);
        }
        if (!flags.isEmpty()) {
            List<String> names = new ArrayList<>();
            flags.forEach(flag -> names.add(flag.name()));
            map.put("ItemFlags", names);
        }
        return map;
    }

    /** Reads what serialize() wrote; "meta-type: SKULL" gives a CraftMetaSkull. */
    public static CraftMetaItem deserialize(Map<String, Object> map) {
        // A missing or unknown meta-type quietly gives a plain CraftMetaItem here, while the
        // server's deserializer throws IllegalArgumentException for a meta-type it does not know.
        CraftMetaItem meta = "SKULL".equals(map.get("meta-type")) ? new CraftMetaSkull() : new CraftMetaItem();
        meta.load(map);
        return meta;
    }

    protected void load(Map<String, Object> map) {
        if (map.get("display-name") != null) {
            setDisplayName(map.get("display-name").toString());
        }
        if (map.get("lore") instanceof List<?> lines) {
            List<String> list = new ArrayList<>();
            lines.forEach(line -> list.add(String.valueOf(line)));
            setLore(list);
        }
        if (map.get("custom-model-data") instanceof Number data) {
            customModelData = data.intValue();
        }
        if (map.get("enchants") instanceof Map<?, ?> levels) {
            levels.forEach((name, level) -> {
                Enchantment enchantment = Enchantment.getByName(String.valueOf(name));
                if (enchantment != null && level instanceof Number number) {
                    enchants.put(enchantment, number.intValue());
                }
            });
        }
        if (map.get("ItemFlags") instanceof List<?> names) {
            for (Object name : names) {
                for (ItemFlag flag : ItemFlag.values()) {
                    if (flag.name().equals(String.valueOf(name))) {
                        flags.add(flag);
                    }
                }
            }
        }
    }

    @Override
    public CraftMetaItem clone() {
        try {
            CraftMetaItem copy = (CraftMetaItem) super.clone();
            copy.lore = lore == null ? null : new ArrayList<>(lore);
            copy.enchants = new LinkedHashMap<>(enchants);
            copy.flags = EnumSet.copyOf(flags);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CraftMetaItem other && getClass() == other.getClass()
                && Objects.equals(displayName, other.displayName) && Objects.equals(lore, other.lore)
                && Objects.equals(customModelData, other.customModelData)
                && enchants.equals(other.enchants) && flags.equals(other.flags);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getMetaType(), displayName, lore, customModelData, enchants, flags);
    }

    @Override
    public String toString() {
        return "ItemMeta" + serialize();
    }
}
