/*
 * Each tick stores the player's horizontal movement since the previous tick multiplied by 20,
 * giving blocks per second at 20 ticks per second; rendering only formats that value.
 */
package dev.pridefen.module.impl;

import dev.pridefen.module.TextHudModule;

import java.util.Locale;

import net.minecraft.client.Minecraft;

/** Shows your horizontal speed in blocks per second. */
public class SpeedModule extends TextHudModule {

    private double speed;

    public SpeedModule() {
        super("Speed", "Shows your horizontal speed in blocks per second.", 90, 102);
    }

    @Override
    public void onTick() {
        Minecraft mc = Minecraft.getInstance();
        // xo and zo are the previous tick's coordinates and height is ignored; moving 0.2 blocks
        // in one tick gives 4.00 b/s.
        speed = mc.player == null ? 0.0 : Math.hypot(
                mc.player.getX() - mc.player.xo, mc.player.getZ() - mc.player.zo) * 20.0;
    }

    @Override
    protected String text(Minecraft mc) {
        return String.format(Locale.ROOT, "%.2f b/s", speed);
    }
}
