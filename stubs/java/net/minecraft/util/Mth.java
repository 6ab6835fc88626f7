// Stand-in for the game's math helpers.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    /** The angle in [-180, 180). */
    public static float wrapDegrees(float degrees) {
        float d = degrees % 360f;
        if (d >= 180f) d -= 360f;
        if (d < -180f) d += 360f;
        return d;
    }

    public static float clamp(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    /** The remainder in [0, divisor) for a positive divisor. */
    public static float positiveModulo(float value, float divisor) {
        return (value % divisor + divisor) % divisor;
    }
}
