package dev.pridefen.gui;

import java.util.Random;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** The signature Pridefen background: a dark vertical gradient, a horizon
 *  glow, and a slow field of drifting sparkles. Stateless except for one timer
 *  and a fixed seeded particle set, so it draws identically everywhere. */
public final class PridefenBackground {
    private static final int N = 48;
    private static final float[] PX = new float[N], PY = new float[N], SPEED = new float[N];
    private static final float[] SIZE = new float[N], PHASE = new float[N];
    private static final long START = System.nanoTime();

    static {
        // The fixed seed gives the same sparkle layout on every run.
        Random r = new Random(42);
        for (int i = 0; i < N; i++) {
            PX[i] = r.nextFloat();
            PY[i] = r.nextFloat();
            // Drift runs from 0.01 to 0.04 of the screen height per second, so one full pass takes
            // 25 to 100 seconds.
            SPEED[i] = 0.010f + r.nextFloat() * 0.030f;
            SIZE[i] = r.nextBoolean() ? 1f : 2f;
            PHASE[i] = r.nextFloat() * 6.28f;
        }
    }

    private PridefenBackground() {
    }

    /** The background with the horizon glow at a quarter of the height. */
    public static void draw(GuiGraphicsExtractor g, int width, int height) {
        draw(g, width, height, height / 4);
    }

    /** The background with the horizon glow centered at {@code glowY}. */
    public static void draw(GuiGraphicsExtractor g, int width, int height, int glowY) {
        // Seconds since this class was loaded.
        float time = (System.nanoTime() - START) / 1_000_000_000f;
        // Vertical gradient, stepped every two pixels.
        for (int y = 0; y < height; y += 2) {
            float t = (float) y / height;
            // The min trims the last strip when the height is odd.
            g.fill(0, y, width, Math.min(height, y + 2), UI.lerpColor(0xFF08080F, 0xFF1A1236, t));
        }
        // Subtle horizon glow.
        for (int dy = -60; dy <= 60; dy++) {
            float f = 1f - Math.abs(dy) / 60f;
            // Alpha peaks at 26 on the glow line and falls off quadratically: at |dy| = 30 it is
            // 6, and at ±60 it is 0, so that row is skipped.
            int a = (int) (f * f * 26);
            if (a > 0) g.fill(0, glowY + dy, width, glowY + dy + 1, UI.withAlpha(0x8B5CF6, a));
        }
        // Twinkling drifting sparkles.
        for (int i = 0; i < N; i++) {
            // Sparkles move upward. Java's % keeps the sign, so negative results are wrapped back
            // into 0..1 below.
            float y = (PY[i] - time * SPEED[i]) % 1f;
            if (y < 0) y += 1f;
            int x = (int) (PX[i] * width);
            int yy = (int) (y * height);
            // tw cycles 0..1 about every 4.2 seconds, giving an alpha range of 20 to 110.
            float tw = 0.5f + 0.5f * (float) Math.sin(time * 1.5f + PHASE[i]);
            int s = (int) SIZE[i];
            g.fill(x, yy, x + s, yy + s, UI.withAlpha(0xB794FF, (int) (20 + 90 * tw)));
        }
    }
}
