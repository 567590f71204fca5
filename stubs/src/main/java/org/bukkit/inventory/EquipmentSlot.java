// Stand-in for the Bukkit API (not the real Bukkit), written for this project: equipment slots
// (HAND and OFF_HAND tell which hand fired an interaction).
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND,
    OFF_HAND,
    FEET,
    LEGS,
    CHEST,
    HEAD
}
