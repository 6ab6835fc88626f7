/*
 * Draws the current frame rate as "N FPS" at the widget's position and resizes the widget to the
 * text every frame, with an optional translucent black box behind it.
 */
package dev.pridefen.module.impl;

import dev.pridefen.module.HudModule;
import dev.pridefen.module.Setting;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/** A HUD widget that shows your current frames per second. */
public class FpsModule extends HudModule {
	private final Setting<Boolean> background = addSetting("Background", true);
	private final Setting<Integer> opacity = addSetting("Background Opacity", 50)
		.range(0, 100);
	private final Setting<Boolean> shadow = addSetting("Text Shadow", true);

	public FpsModule() {
		super("FPS", "Shows your current frames per second.", 6, 6);
	}

	@Override
	public void render(GuiGraphicsExtractor graphics, DeltaTracker delta) {
		Minecraft mc = Minecraft.getInstance();
		String text = mc.getFps() + " FPS";
		int width = mc.font.width(text);
		int x = getX();
		int y = getY();
		setSize(width, mc.font.lineHeight);

		if (background.get()) {
			// Maps percent to an alpha byte, e.g. 50 gives (int)(0.5 * 255) = 127, placed in the
			// top byte of an ARGB color whose RGB is zero, giving black.
			int alpha = (int) (opacity.get() / 100.0 * 255);
			// The box reaches 3 px past the text on the left, right and top, and 2 px below the
			// line.
			graphics.fill(x - 3, y - 3, x + width + 3, y + mc.font.lineHeight + 2, alpha << 24);
		}
		graphics.text(mc.font, text, x, y, 0xFFFFFFFF, shadow.get());
	}
}
