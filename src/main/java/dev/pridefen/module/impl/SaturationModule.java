/*
 * Formats the local player's food level and saturation into one HUD line, returning null when
 * there is no player to read them from.
 */
package dev.pridefen.module.impl;

import dev.pridefen.module.TextHudModule;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.world.food.FoodData;

/** Shows hunger together with the hidden saturation value. */
public class SaturationModule extends TextHudModule {

    public SaturationModule() {
        super("Saturation", "Shows your hunger and the hidden saturation value.", 180, 170);
    }

    @Override
    protected String text(Minecraft mc) {
        // No player exists outside a world, so there is no food data to read.
        if (mc.player == null) {
            return null;
        }
        FoodData food = mc.player.getFoodData();
        // Locale.ROOT keeps the decimal point a dot whatever the system locale; food 20 and
        // saturation 5 print as "Food 20  Saturation 5.0".
        return String.format(Locale.ROOT, "Food %d  Saturation %.1f",
                food.getFoodLevel(), food.getSaturationLevel());
    }
}
