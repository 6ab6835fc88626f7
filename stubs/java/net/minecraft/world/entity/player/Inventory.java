// Stand-in for the player's inventory: 36 slots (0-8 hotbar), the worn armour and the offhand.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    private final ItemStack[] items = new ItemStack[36];
    /** Armour (HEAD, CHEST, LEGS, FEET) and OFFHAND. */
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    /** Selected hotbar slot, 0-8. */
    public int selected;

    public Inventory() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public ItemStack getItem(int slot) {
        // Only indices 0-35; the game also maps higher indices to armour and offhand, where this
        // throws.
        return items[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    public ItemStack get(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void set(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }
}
