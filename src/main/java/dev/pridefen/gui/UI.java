package dev.pridefen.gui;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Shared palette, helpers, and smooth animation utilities for the Pridefen
 *  GUI. */
public final class UI {
    public static final int ACCENT = 0xFF8B5CF6;
    public static final int ACCENT_LIGHT = 0xFFC4A8FF;
    public static final int ACCENT_DARK = 0xFF6D3FD6;
    public static final int TEXT = 0xFFF2F2F7;
    public static final int TEXT_DIM = 0xFF8A8A9C;
    public static final int CARD = 0xFF15151F;
    public static final int CARD_HOVER = 0xFF21212F;

    // ---- animation: exponentially-eased hover factor per animated key ----
    private static final Map<Object, Anim> ANIMS = new WeakHashMap<>();

    private static final class Anim {
        float value;
        long last = System.nanoTime();
    }

    /** Eased 0..1 "hover" factor for {@code key}, approaching 1 while {@code on}
     *  (real wall-clock delta, so the motion is frame-rate independent). */
    public static float hover(Object key, boolean on) {
        Anim a = ANIMS.computeIfAbsent(key, k -> new Anim());
        long now = System.nanoTime();
        // The step is capped at 0.1s, so the first call after a long gap cannot leap ahead.
        float dt = Math.min(0.1f, (now - a.last) / 1_000_000_000f);
        a.last = now;
        // This closes the gap to the target at a rate of 14 per second. At 60 fps, dt is about
        // 0.0167, so each frame covers about 23% of the remaining distance. The clamp to 1 stops
        // overshoot: at the 0.1s cap the value lands exactly on the target.
        a.value += ((on ? 1f : 0f) - a.value) * Math.min(1f, dt * 14f);
        return a.value;
    }

    private UI() {
    }

    /** A filled rectangle with rounded corners (corner notches + cap rows). */
    public static void round(GuiGraphicsExtractor g, int x1, int y1, int x2, int y2, int color) {
        // The body omits the top and bottom rows. Both cap rows are inset by 1px, so the four
        // corner pixels stay empty.
        g.fill(x1, y1 + 1, x2, y2 - 1, color);
        g.fill(x1 + 1, y1, x2 - 1, y1 + 1, color);
        g.fill(x1 + 1, y2 - 1, x2 - 1, y2, color);
    }

    /** Linear interpolation between two ARGB colors, channel by channel. */
    public static int lerpColor(int a, int b, float t) {
        t = Math.max(0f, Math.min(1f, t));
        int aa = a >>> 24 & 0xFF, ar = a >>> 16 & 0xFF, ag = a >>> 8 & 0xFF, ab = a & 0xFF;
        int ba = b >>> 24 & 0xFF, br = b >>> 16 & 0xFF, bg = b >>> 8 & 0xFF, bb = b & 0xFF;
        return Math.round(aa + (ba - aa) * t) << 24
                | Math.round(ar + (br - ar) * t) << 16
                | Math.round(ag + (bg - ag) * t) << 8
                | Math.round(ab + (bb - ab) * t);
    }

    /** Replaces the alpha channel of an ARGB color. */
    public static int withAlpha(int rgb, int alpha) {
        // Alpha is clamped to 0..255 before it is shifted into the top byte.
        return (Math.max(0, Math.min(255, alpha)) << 24) | (rgb & 0x00FFFFFF);
    }

    public static boolean inside(double mx, double my, int x1, int y1, int x2, int y2) {
        // The right and bottom edges are exclusive, matching how fill treats x2 and y2.
        return mx >= x1 && mx < x2 && my >= y1 && my < y2;
    }
}
