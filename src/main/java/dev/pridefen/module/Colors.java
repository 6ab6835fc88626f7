/*
 * Turns the colour names chosen in settings into ARGB ints. Fixed names come from a lookup table,
 * while "Pridefen" is computed from an offset, so callers can shade successive items along the
 * accent gradient.
 */
package dev.pridefen.module;

import dev.pridefen.gui.UI;

import java.util.Map;

/** The named colours offered by colour settings. */
public final class Colors {

    /**
     * Map.of gives an immutable map. It has no "Pridefen" entry; of() handles that name before the
     * lookup.
     */
    private static final Map<String, Integer> SINGLE = Map.of(
            "White", 0xFFFFFFFF,
            "Purple", UI.ACCENT,
            "Pink", 0xFFFF8AD8,
            "Red", 0xFFFF5555,
            "Orange", 0xFFFFAA00,
            "Yellow", 0xFFFFFF55,
            "Green", 0xFF55FF55,
            "Aqua", 0xFF55FFFF,
            "Blue", 0xFF5555FF,
            "Gray", 0xFFAAAAAA);

    /** "Pridefen" shades along the accent palette; every other name is a single colour. */
    public static final String[] NAMES = {
            "White", "Pridefen", "Purple", "Pink", "Red", "Orange", "Yellow", "Green", "Aqua", "Blue", "Gray"
    };

    private Colors() {
    }

    public static int of(String name) {
        return of(name, 0);
    }

    /**
     * For "Pridefen" the offset steps from the light accent to the dark one and back over 8 steps,
     * so offset 0 is ACCENT_LIGHT and 4 is ACCENT_DARK. Single colours ignore the offset, and an
     * unknown name gives white.
     */
    public static int of(String name, int offset) {
        if ("Pridefen".equals(name)) {
            int step = Math.floorMod(offset, 8);
            // Example: offset 6 gives step 6, folded to 8 - 6 = 2, so the mix is 2 / 4 = 0.5,
            // halfway between the two accents. Offset -1 gives step 7 through floorMod, folded to
            // 1, which is a mix of 0.25.
            return UI.lerpColor(UI.ACCENT_LIGHT, UI.ACCENT_DARK, (step <= 4 ? step : 8 - step) / 4f);
        }
        return SINGLE.getOrDefault(name, 0xFFFFFFFF);
    }
}
