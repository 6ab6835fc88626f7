// Stand-in for the player's item cooldowns: the fraction left per item (0 to 1).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    public final Map<Item, Float> percent = new HashMap<>();

    public float getCooldownPercent(ItemStack stack, float partialTick) {
        // A fixed value per item; partialTick is ignored.
        return percent.getOrDefault(stack.getItem(), 0f);
    }

    /** Items share a cooldown only with themselves here. */
    public Item getCooldownGroup(ItemStack stack) {
        return stack.getItem();
    }
}
