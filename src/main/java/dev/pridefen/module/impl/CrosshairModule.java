/*
 * Replaces the vanilla crosshair layer through the Fabric HUD registry. It draws only when the
 * module is on, the style is not 0 and the camera is first person. The chosen shape is built as
 * rectangles around the gui-scaled screen center. An optional black border one pixel larger is
 * filled around each rectangle, then all are filled with one color. That color comes from the hue
 * or a time-driven rainbow, plus the saturation, the opacity and full brightness.
 */
package dev.pridefen.module.impl;

import dev.pridefen.module.Module;
import dev.pridefen.module.Setting;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Crosshair replacement drawn as plain filled rectangles, with a
 * settable hue that an optional rainbow can take over, a settable
 * saturation and opacity, and a thickness slider.
 */
public class CrosshairModule extends Module {
    private static CrosshairModule instance;

    /**
     * Styles 1 and 3 add the arms, 2 and 3 add the dot, and 4 draws a hollow square. Style 0 keeps
     * the vanilla layer.
     */
    private final Setting<Integer> style = addSetting("Style (0 Original, 1 Cross, 2 Dot, 3 Both, 4 Square)", 1).range(0, 4);
    private final Setting<Integer> size = addSetting("Size", 5).range(1, 20);
    private final Setting<Integer> thickness = addSetting("Thickness", 1).range(1, 5);
    private final Setting<Integer> gap = addSetting("Gap", 3).range(0, 12);
    private final Setting<Integer> hue = addSetting("Hue", 265).range(0, 360);
    private final Setting<Integer> saturation = addSetting("Saturation", 55).range(0, 100);
    private final Setting<Boolean> rainbow = addSetting("Rainbow", false);
    private final Setting<Integer> opacity = addSetting("Opacity", 100).range(10, 100);
    private final Setting<Boolean> outline = addSetting("Outline", true);

    public CrosshairModule() {
        super("Crosshair", "Replaces the vanilla crosshair with your own.", Category.VISUAL);
        instance = this;
    }

    /**
     * Swaps the HUD's crosshair layer for a Pridefen-drawn one. The replacer
     * receives the original layer and falls back to it when the module
     * is off or set to the original style.
     */
    public static void registerHud() {
        HudElementRegistry.replaceElement(VanillaHudElements.CROSSHAIR, original -> (graphics, delta) -> {
            CrosshairModule m = instance;
            if (m == null || !m.isEnabled() || m.style.get() == 0) {
                original.extractRenderState(graphics, delta);
                return;
            }
            m.draw(graphics);
        });
    }

    private void draw(GuiGraphicsExtractor g) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || !mc.options.getCameraType().isFirstPerson()) {
            return;
        }

        int cx = mc.getWindow().getGuiScaledWidth() / 2;
        int cy = mc.getWindow().getGuiScaledHeight() / 2;
        int len = size.get();
        int t = thickness.get();
        int gp = gap.get();
        int st = style.get();

        // The arms are centered on the thickness band: thickness 3 at cx 100 gives loX 99 and hiX
        // 102, covering pixels 99 to 101.
        int loX = cx - t / 2;
        int hiX = loX + t;
        int loY = cy - t / 2;
        int hiY = loY + t;

        // Each part is a [x1, y1, x2, y2] rectangle.
        List<int[]> rects = new ArrayList<>();

        if (st == 1 || st == 3) {
            // Left, right, top and bottom arms, each len long and starting gp pixels beyond the
            // center band.
            rects.add(new int[]{loX - gp - len, loY, loX - gp, hiY});
            rects.add(new int[]{hiX + gp, loY, hiX + gp + len, hiY});
            rects.add(new int[]{loX, loY - gp - len, hiX, loY - gp});
            rects.add(new int[]{loX, hiY + gp, hiX, hiY + gp + len});
        }

        if (st == 2 || st == 3) {
            int d = Math.max(2, t + 1);
            int x1 = cx - d / 2;
            int y1 = cy - d / 2;
            rects.add(new int[]{x1, y1, x1 + d, y1 + d});
        }

        if (st == 4) {
            // The square's half-width is len plus gap, and the +1 on the far edges centers it on
            // the middle pixel. The defaults 5 and 3 give a 17 px square.
            int r = len + gp;
            int x1 = cx - r;
            int y1 = cy - r;
            int x2 = cx + r + 1;
            int y2 = cy + r + 1;
            rects.add(new int[]{x1, y1, x2, y1 + t});
            rects.add(new int[]{x1, y2 - t, x2, y2});
            // The side bars start and end t inside the top and bottom bars, so the corners are not
            // filled twice.
            rects.add(new int[]{x1, y1 + t, x1 + t, y2 - t});
            rects.add(new int[]{x2 - t, y1 + t, x2, y2 - t});
        }

        int alpha = opacity.get() * 255 / 100;
        // The rainbow hue advances one degree every 20 ms, a full cycle every 7.2 seconds.
        float h = rainbow.get()
                ? (float) ((System.currentTimeMillis() / 20.0) % 360)
                : hue.get();
        int fill = (alpha << 24) | hsvToRgb(h, saturation.get() / 100f, 1f);
        // A one pixel black border keeps the crosshair readable on bright
        // terrain.
        int edge = alpha << 24;
        // Borders are filled first so the fill covers their inner part, leaving a one pixel ring
        // around each rectangle.
        if (outline.get()) {
            for (int[] r : rects) {
                g.fill(r[0] - 1, r[1] - 1, r[2] + 1, r[3] + 1, edge);
            }
        }
        for (int[] r : rects) {
            g.fill(r[0], r[1], r[2], r[3], fill);
        }
    }

    /** HSV (h 0-360, s/v 0-1) to an opaque RGB int. */
    private static int hsvToRgb(float h, float s, float v) {
        // Chroma c, 60 degree sector hp and second component x. For example, hue 265 and s 0.55
        // give c 0.55 and sector 4, so r = x and b = c. Adding m 0.45 yields roughly (173, 114,
        // 255).
        float c = v * s;
        float hp = (h % 360) / 60f;
        float x = c * (1 - Math.abs(hp % 2 - 1));
        float r = 0;
        float g = 0;
        float b = 0;
        switch ((int) hp) {
            case 0 -> { r = c; g = x; }
            case 1 -> { r = x; g = c; }
            case 2 -> { g = c; b = x; }
            case 3 -> { g = x; b = c; }
            case 4 -> { r = x; b = c; }
            default -> { r = c; b = x; }
        }
        float m = v - c;
        return ((int) ((r + m) * 255) << 16) | ((int) ((g + m) * 255) << 8) | (int) ((b + m) * 255);
    }
}
