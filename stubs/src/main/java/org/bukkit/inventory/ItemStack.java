// Stand-in for the Bukkit API (not the real Bukkit), written for this project: a stack of items.
// Saved in YAML as "==: org.bukkit.inventory.ItemStack", "type: <MATERIAL>", "amount" (left out
// when 1), "damage" (left out when 0) and "meta" (an ItemMeta map, left out when there is none).
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.bukkit.craftbukkit.v1_16_R3.inventory.CraftMetaItem;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable, ConfigurationSerializable {

    private Material type;
    private int amount;
    private short durability;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this(type, amount, (short) 0);
    }

    public ItemStack(Material type, int amount, short damage) {
        this.type = Objects.requireNonNull(type, "Material cannot be null");
        this.amount = amount;
        this.durability = damage;
    }

    public ItemStack(ItemStack stack) {
        this(stack.type, stack.amount, stack.durability);
        this.meta = stack.meta == null ? null : stack.meta.clone();
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = Objects.requireNonNull(type, "Material cannot be null");
        if (meta != null) {
            meta = CraftMetaItem.asMetaFor(type, meta);
        }
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public short getDurability() {
        return durability;
    }

    public void setDurability(short durability) {
        this.durability = durability;
    }

    public int getMaxStackSize() {
        return type == Material.DIAMOND_SWORD || type == Material.DIAMOND_CHESTPLATE ? 1 : 64;
    }

    /** A copy of the meta (a SkullMeta for heads, an empty meta when none is set); null for AIR. */
    public ItemMeta getItemMeta() {
        return CraftMetaItem.asMetaFor(type, meta);
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    /** Stores a copy of the meta (null or an empty meta removes it); false for AIR. */
    public boolean setItemMeta(ItemMeta itemMeta) {
        if (itemMeta == null) {
            meta = null;
            return true;
        }
        ItemMeta copy = CraftMetaItem.asMetaFor(type, itemMeta);
        if (copy == null) {
            return false;
        }
        meta = ((CraftMetaItem) copy).isEmpty() ? null : copy;
        return true;
    }

    /** Same type, damage and meta; the amount is not compared. */
    public boolean isSimilar(ItemStack stack) {
        return stack != null && (stack == this
                || type == stack.type && durability == stack.durability && Objects.equals(meta, stack.meta));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack stack && amount == stack.amount && isSimilar(stack);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, durability, meta);
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            copy.meta = meta == null ? null : meta.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x " + amount + (durability != 0 ? ", damage " + durability : "")
                + (meta != null ? ", " + meta : "") + "}";
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("type", type.name());
        if (amount != 1) {
            map.put("amount", amount);
        }
        if (durability != 0) {
            map.put("damage", (int) durability);
        }
        if (meta != null) {
            map.put("meta", meta);
        }
        return map;
    }

    /** Reads what serialize() wrote; IllegalArgumentException for an unknown material. */
    @SuppressWarnings("unchecked")
    public static ItemStack deserialize(Map<String, Object> map) {
        String name = String.valueOf(map.get("type"));
        Material type;
        try {
            type = Material.valueOf(name);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Unknown material: " + name);
        }
        int amount = map.get("amount") instanceof Number number ? number.intValue() : 1;
        short damage = map.get("damage") instanceof Number number ? number.shortValue() : 0;
        ItemStack stack = new ItemStack(type, amount, damage);
        Object meta = map.get("meta");
        if (meta instanceof Map<?, ?> raw) {
            meta = ConfigurationSerialization.deserializeObject((Map<String, ?>) raw);
        }
        if (meta instanceof ItemMeta itemMeta) {
            stack.setItemMeta(itemMeta);
        }
        return stack;
    }
}
