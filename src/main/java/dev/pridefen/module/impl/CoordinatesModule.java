/*
 * Prints the player's position each frame as one line with the chosen number of decimals, on an
 * optional dark box padded 3 px around the text. Nothing is drawn without a player.
 */
package dev.pridefen.module.impl;

import dev.pridefen.module.HudModule;
import dev.pridefen.module.Setting;

import java.util.Locale;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Shows the player's XYZ in the world. Top-left by default.
 */
public class CoordinatesModule extends HudModule {
    private final Setting<Boolean> background = addSetting("Background", true);
    private final Setting<Integer> decimals = addSetting("Decimals", 1).range(0, 3);

    public CoordinatesModule() {
        super("Coordinates", "Shows your current position.", 6, 22);
    }

    @Override
    public void render(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            return;
        }
        // The decimals setting is spliced into each format specifier, so 2 yields "%.2f" and
        // 10.456 prints as 10.46.
        String fmt = "XYZ: %." + decimals.get() + "f / %." + decimals.get() + "f / %." + decimals.get() + "f";
        // Locale.ROOT keeps the decimal separator a dot whatever the system language.
        String text = String.format(Locale.ROOT, fmt, mc.player.getX(), mc.player.getY(), mc.player.getZ());
        int w = mc.font.width(text);
        int x = getX();
        int y = getY();
        if (background.get()) {
            graphics.fill(x - 3, y - 3, x + w + 3, y + mc.font.lineHeight + 2, 0x80000000);
        }
        graphics.text(mc.font, text, x, y, 0xFFFFFFFF, true);
    }
}
