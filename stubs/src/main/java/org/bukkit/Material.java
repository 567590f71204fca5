// Stand-in for the Bukkit API (not the real Bukkit), written for this project: the materials the
// friends plug-in names, legacy (1.8-1.12) and flattened (1.13+) ones together, plus AIR.
package org.bukkit;

public enum Material {
    AIR,
    ACACIA_SIGN,
    ANVIL,
    APPLE,
    BARRIER,
    BEDROCK,
    BLACK_STAINED_GLASS_PANE,
    BOOK,
    BROWN_DYE,
    CHEST,
    CYAN_DYE,
    DIAMOND_CHESTPLATE,
    DIAMOND_SWORD,
    EMERALD_BLOCK,
    GRAY_DYE,
    GREEN_DYE,
    HOPPER,
    ICE,
    INK_SACK,
    LIME_DYE,
    MAGENTA_DYE,
    NAME_TAG,
    NETHER_STAR,
    ORANGE_DYE,
    PAPER,
    PINK_DYE,
    PLAYER_HEAD,
    REDSTONE,
    REDSTONE_BLOCK,
    SAND,
    SIGN,
    SKULL_ITEM,
    STAINED_GLASS_PANE,
    STONE_BUTTON,
    WOOD;

    public boolean isAir() {
        return this == AIR;
    }
}
