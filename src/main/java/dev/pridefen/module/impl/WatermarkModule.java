/*
 * Draws the word "Pridefen" one character at a time, scaled by the Size setting, with each letter
 * colored by its index. Optional version and FPS text then follows beside it at normal size. The
 * module's size is computed from what was drawn and set at the end of every render.
 */
package dev.pridefen.module.impl;

import dev.pridefen.PridefenClient;
import dev.pridefen.module.Colors;
import dev.pridefen.module.HudModule;
import dev.pridefen.module.Setting;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Draws the Pridefen logo in the corner of the screen. */
public class WatermarkModule extends HudModule {

    private final Setting<String> color = addSetting("Color", "Pridefen").options(Colors.NAMES);
    private final Setting<Integer> scale = addSetting("Size", 2).range(1, 3);
    private final Setting<Boolean> version = addSetting("Show Version", true);
    private final Setting<Boolean> fps = addSetting("Show FPS", false);

    public WatermarkModule() {
        super("Watermark", "Shows the Pridefen logo in a corner of the screen.", 90, 4);
    }

    @Override
    public void render(GuiGraphicsExtractor g, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        int s = scale.get();
        String word = "Pridefen";
        int x = getX();
        int y = getY();
        // Advances in unscaled font units; the scaled width is derived after the loop.
        int cursor = 0;

        // The pose is pushed and popped around the letters so the extra text drawn later is not
        // scaled.
        g.pose().pushMatrix();
        g.pose().translate(x, y);
        g.pose().scale(s, s);
        for (int i = 0; i < word.length(); i++) {
            String ch = String.valueOf(word.charAt(i));
            // Colors.of receives the letter index, so the chosen color can vary from letter to
            // letter.
            g.text(mc.font, ch, cursor, 0, Colors.of(color.get(), i), true);
            cursor += mc.font.width(ch);
        }
        g.pose().popMatrix();

        // Letters totalling 40 font units at size 2 span 80 pixels; the height is one line scaled
        // the same way.
        int w = cursor * s;
        int h = mc.font.lineHeight * s;

        // Optional version and FPS text next to the logo.
        StringBuilder extra = new StringBuilder();
        if (version.get()) {
            extra.append("v").append(PridefenClient.VERSION);
        }
        if (fps.get()) {
            // The two-space separator is added only when version text came first.
            extra.append(extra.isEmpty() ? "" : "  ").append(mc.getFps()).append(" FPS");
        }
        if (!extra.isEmpty()) {
            String e = extra.toString();
            int ex = x + w + 3;
            // Bottom-aligns the small text with the scaled logo, raised one pixel when scaled; at
            // size 2 it starts one line height below y, minus 1.
            int ey = y + h - mc.font.lineHeight - (s > 1 ? 1 : 0);
            g.text(mc.font, e, ex, ey, 0xFFB4B4C6, true);
            // Width grows by the 3-pixel gap plus the text so setSize covers both.
            w += 3 + mc.font.width(e);
        }

        setSize(w, h);
    }
}
