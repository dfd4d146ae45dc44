package org.bukkit.inventory;

/** Stand-in for Bukkit's EquipmentSlot: the hands a click comes from. */
public enum EquipmentSlot {
    /**
     * Only the hands are listed, while Bukkit also has armour slots.
     */
    HAND,
    OFF_HAND
}
