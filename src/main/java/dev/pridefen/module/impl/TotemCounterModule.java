/*
 * Adds up the totem stacks in the player's first 36 inventory slots and in the off-hand, and shows
 * the total.
 */
package dev.pridefen.module.impl;

import dev.pridefen.module.TextHudModule;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Shows how many totems of undying you carry in your inventory and off-hand. */
public class TotemCounterModule extends TextHudModule {

    public TotemCounterModule() {
        super("Totem Counter", "Shows how many totems you carry.", 180, 218);
    }

    @Override
    protected String text(Minecraft mc) {
        if (mc.player == null) {
            return null;
        }
        // Slots 0-35 are hotbar and main inventory; the off-hand is added after.
        int total = count(mc.player.getOffhandItem());
        // Slots from 36 upward are never read, so only the hotbar, the main inventory and the
        // off-hand count.
        for (int slot = 0; slot < 36; slot++) {
            total += count(mc.player.getInventory().getItem(slot));
        }
        return "Totems: " + total;
    }

    private static int count(ItemStack stack) {
        // Uses the stack's count, so a stack of several totems adds all of them, and any other
        // item adds 0.
        return stack.is(Items.TOTEM_OF_UNDYING) ? stack.getCount() : 0;
    }
}
