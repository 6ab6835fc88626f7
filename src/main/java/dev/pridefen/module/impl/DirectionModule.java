/*
 * Turns the player's yaw into one of eight compass names, optionally followed by the yaw in
 * degrees. With no player it returns "N".
 */
package dev.pridefen.module.impl;

import dev.pridefen.module.Setting;
import dev.pridefen.module.TextHudModule;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;

/** Shows the direction the player is facing, by cardinal and degree. */
public class DirectionModule extends TextHudModule {
    /**
     * Ordered from yaw 0 in 45 degree steps, since yaw 0 faces south.
     */
    private static final String[] NAMES = {"S", "SW", "W", "NW", "N", "NE", "E", "SE"};

    private final Setting<Boolean> showDegrees = addSetting("Show Degrees", true);

    public DirectionModule() {
        super("Direction", "Shows which way you are facing.", 90, 70);
    }

    @Override
    protected String text(Minecraft mc) {
        if (mc.player == null) {
            return "N";
        }
        float yaw = Mth.wrapDegrees(mc.player.getYRot());
        // Rounding picks the nearest name: yaw -100 gives round(-2.22) = -2, which floorMod maps
        // to 6, "E".
        int index = Math.floorMod(Math.round(yaw / 45f), NAMES.length);
        String name = NAMES[index];
        return showDegrees.get() ? name + " (" + Math.round(Mth.positiveModulo(yaw, 360f)) + "\u00b0)" : name;
    }
}
