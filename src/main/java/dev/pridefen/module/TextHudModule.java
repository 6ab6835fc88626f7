/*
 * Base for HUD elements that show one line of text. Subclasses supply the string and may override
 * its colour. render draws it at the stored position with an optional translucent backing box and
 * an optional shadow. Each draw records the text's pixel width and the font line height as the
 * element size.
 */
package dev.pridefen.module;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Draws a text HUD element with optional background, shadow and colour. */
public abstract class TextHudModule extends HudModule {

    private final Setting<Boolean> background = addSetting("Background", true);
    private final Setting<Integer> opacity = addSetting("Background Opacity", 50).range(0, 100);
    private final Setting<Boolean> shadow = addSetting("Text Shadow", true);
    private final Setting<String> color = addSetting("Text Color", "White").options(Colors.NAMES);

    protected TextHudModule(String name, String description, int defaultX, int defaultY) {
        super(name, description, defaultX, defaultY);
    }

    protected abstract String text(Minecraft mc);

    protected int textColor(Minecraft mc) {
        return Colors.of(color.get());
    }

    @Override
    public void render(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        String text = text(mc);
        // Null hides the element, except in the HUD editor, where the module name is drawn so the
        // element stays visible.
        if (text == null) {
            if (!editing()) {
                return;
            }
            text = getName();
        }

        int w = mc.font.width(text);
        int x = getX();
        int y = getY();
        setSize(w, mc.font.lineHeight);

        if (background.get()) {
            // The percent opacity maps to an alpha byte shifted into the top of an ARGB black,
            // e.g. 50 gives 127, colour 0x7F000000.
            int alpha = (int) (opacity.get() / 100.0 * 255);
            graphics.fill(x - 3, y - 3, x + w + 3, y + mc.font.lineHeight + 2, alpha << 24);
        }
        graphics.text(mc.font, text, x, y, textColor(mc), shadow.get());
    }
}
