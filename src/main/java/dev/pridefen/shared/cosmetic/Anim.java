/*
 * Each constant pairs one pose channel with a function of time. sample zeroes both arrays and
 * writes the function's value into that one channel, and clock supplies the time in seconds,
 * shared by every caller.
 */
package dev.pridefen.shared.cosmetic;

import java.util.function.Function;

/**
 * Idle animations of cosmetic parts. Each moves one value of a part's pose over time: a rotation
 * (radians) around x, y or z, or an offset (model pixels) along x, y or z.
 */
public enum Anim {
    /**
     * NONE writes 0 into rotation x, so every channel reads zero. BOB moves offset y by up to 0.75
     * pixels, with one cycle every π seconds. SPIN's angle at t = 2 is 2 × π / 2 = π, half a turn,
     * and the modulo keeps the angle below 2π.
     */
    NONE(0, t -> 0f),
    /** Floats up and down. */
    BOB(4, t -> 0.75f * (float) Math.sin(t * 2f)),
    /** Turns around the vertical axis, one turn every 4 seconds. */
    SPIN(1, t -> t * (float) Math.PI / 2f % (float) (2 * Math.PI)),
    /** Tilts gently from side to side. */
    SWAY(2, t -> 0.08f * (float) Math.sin(t * 1.5f)),
    /** Swings back and forth around the vertical axis, like a wing. */
    FLAP(1, t -> 0.2f * (float) Math.sin(t * 3f)),
    /** {@link #FLAP} mirrored, for the opposite wing. */
    FLAP_MIRRORED(1, t -> -0.2f * (float) Math.sin(t * 3f));

    /**
     * Captured when the enum class initialises, so clock starts near zero.
     */
    private static final long START = System.nanoTime();

    /** Which value moves: 0-2 rotation x/y/z, 3-5 offset x/y/z. */
    private final int channel;
    private final Function<Float, Float> value;

    Anim(int channel, Function<Float, Float> value) {
        this.channel = channel;
        this.value = value;
    }

    /** Seconds on a clock shared by every cosmetic, so parts sampled together move in step. */
    public static float clock() {
        return (System.nanoTime() - START) / 1e9f;
    }

    /** Writes this animation's rotation and offset deltas at time {@code t}, overwriting all six. */
    public void sample(float t, float[] rot, float[] off) {
        // Clearing all six values first means callers can reuse the same two arrays on every
        // sample.
        for (int i = 0; i < 3; i++) {
            rot[i] = 0f;
            off[i] = 0f;
        }
        // Channels 0-2 select rot and 3-5 select off. FLAP's channel 1 writes rot[1], and BOB's
        // channel 4 writes off[1].
        float v = value.apply(t);
        if (channel < 3) rot[channel] = v;
        else off[channel - 3] = v;
    }
}
