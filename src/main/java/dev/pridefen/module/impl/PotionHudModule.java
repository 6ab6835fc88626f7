/*
 * Builds one line per active effect with its translated name, its level when the amplifier is
 * above 0, and its time left at the current tick rate. The lines are drawn 12 px apart with an
 * optional shaded box, and the size is recorded. A sample line stands in while the HUD editor is
 * open. With no lines at all the size is set to 50 by the font height and nothing is drawn.
 */
package dev.pridefen.module.impl;

import dev.pridefen.gui.HudEditorScreen;
import dev.pridefen.module.HudModule;
import dev.pridefen.module.Setting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffectUtil;

public class PotionHudModule extends HudModule {
	private static final int LINE_H = 12;

	private final Setting<Boolean> background = addSetting("Background", true);

	public PotionHudModule() {
		super("Potion Effects", "Lists your active effects and their time left.", 90, 150);
	}

	@Override
	public void render(GuiGraphicsExtractor graphics, DeltaTracker delta) {
		Minecraft mc = Minecraft.getInstance();
		List<String> lines = new ArrayList<>();
		if (mc.player != null) {
			// Uses the world's tick rate so the remaining time stays correct when ticks run slower
			// or faster, falling back to 20 without a world.
			float tickRate = mc.level != null ? mc.level.tickRateManager().tickrate() : 20.0f;
			for (MobEffectInstance effect : mc.player.getActiveEffects()) {
				// An effect is skipped only when it is neither visible nor showing an icon.
				if (!effect.isVisible() && !effect.showIcon()) {
					continue;
				}
				String name = Component.translatable(effect.getEffect().value().getDescriptionId()).getString();
				if (effect.getAmplifier() > 0) {
					// Amplifier 1 is shown as level "2".
					name = name + " " + (effect.getAmplifier() + 1);
				}
				lines.add(name + "  " + MobEffectUtil.formatDuration(effect, 1.0f, tickRate).getString());
			}
		}
		if (lines.isEmpty() && HudEditorScreen.isActive()) {
			lines.add("Speed 2  1:30");
		}
		if (lines.isEmpty()) {
			setSize(50, mc.font.lineHeight);
			return;
		}
		int width = 0;
		for (String line : lines) {
			width = Math.max(width, mc.font.width(line));
		}
		int x = getX();
		int y = getY();
		// The height drops the spacing after the last line, for example 3 lines with a 9 px font
		// give 36 - 3 = 33.
		setSize(width, lines.size() * LINE_H - (LINE_H - mc.font.lineHeight));
		if (background.get()) {
			// The box pads 3 px on the top, left and right and 2 px below the text.
			graphics.fill(x - 3, y - 3, x + width + 3, y + getHeight() + 2, 0x80000000);
		}
		for (int i = 0; i < lines.size(); i++) {
			graphics.text(mc.font, lines.get(i), x, y + i * LINE_H, 0xFFFFFFFF, true);
		}
	}
}
