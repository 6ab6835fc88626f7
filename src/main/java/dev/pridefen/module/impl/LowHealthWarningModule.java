/*
 * Warns when health is at or below the threshold (hearts times 2), but only for a living player
 * who is in neither creative nor spectator mode. onTick plays a bass-note heartbeat whose gap
 * shrinks as health falls. renderOverlay draws a pulsing red frame of 16 bands that fade inward,
 * their strength scaled by the setting, by how low health is and by a sine pulse. Both paths use
 * low() for the same condition.
 */
package dev.pridefen.module.impl;

import dev.pridefen.module.Module;
import dev.pridefen.module.ScreenOverlay;
import dev.pridefen.module.Setting;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;

public class LowHealthWarningModule extends Module implements ScreenOverlay {
	private final Setting<Integer> hearts = addSetting("Below Hearts", 4).range(1, 10);
	private final Setting<Integer> strength = addSetting("Strength (%)", 60).range(10, 100);
	private final Setting<Boolean> sound = addSetting("Heartbeat Sound", true);

	/**
	 * Ticks left until the next beat. It is reset to 0 whenever the warning is off, so the first
	 * beat plays at once when health drops.
	 */
	private int beatTicks;

	public LowHealthWarningModule() {
		super("Low Health Warning", "Flashes the screen edges red when you are about to die.", Category.PVP);
	}

	private boolean low(Minecraft mc) {
		return mc.player != null && !mc.player.isCreative() && !mc.player.isSpectator()
				&& mc.player.isAlive() && mc.player.getHealth() <= hearts.get() * 2;
	}

	@Override
	public void onTick() {
		Minecraft mc = Minecraft.getInstance();
		if (!low(mc) || !sound.get()) {
			beatTicks = 0;
			return;
		}
		// Fewer health points give a shorter gap, for example 6 health gives 10+18 = 28 ticks. The
		// gap never goes under 10 ticks.
		int interval = Math.max(10, Math.round(10 + mc.player.getHealth() * 3));
		// Post-decrement compares the old value and then counts down by one each tick.
		if (beatTicks-- <= 0) {
			mc.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.NOTE_BLOCK_BASS.value(), 0.6f, 0.7f));
			beatTicks = interval;
		}
	}

	@Override
	public void renderOverlay(GuiGraphicsExtractor g, DeltaTracker delta) {
		Minecraft mc = Minecraft.getInstance();
		if (!low(mc)) {
			return;
		}
		// 0 at the threshold and 1 at zero health, for example 4 health under a 4-heart threshold
		// gives 1 - 4/8 = 0.5.
		float danger = 1f - mc.player.getHealth() / (hearts.get() * 2f);
		// The pulse swings between 0.1 and 1.0, and its rate climbs from 4 to 8 radians per second
		// as danger rises.
		float pulse = 0.55f + 0.45f * (float) Math.sin(System.currentTimeMillis() / 1000.0 * (4 + danger * 4));
		float max = (strength.get() / 100f) * (0.5f + 0.5f * danger) * pulse;

		int w = g.guiWidth();
		int h = g.guiHeight();
		// The frame is a sixth of the shorter screen side deep, but at least 20 px.
		int depth = Math.max(20, Math.min(w, h) / 6);
		int steps = 16;
		int band = Math.max(1, depth / steps);
		for (int i = 0; i < steps; i++) {
			float f = 1f - (float) i / steps;
			// Alpha falls off with the square of f, from the outer band inward. For example max
			// 0.6 gives 102 on the outer band, and bands under 4 are skipped as invisible.
			int alpha = Math.round(170 * max * f * f);
			if (alpha < 4) {
				continue;
			}
			int c = (alpha << 24) | 0x00D01010;
			int o = i * band;
			// Top, bottom, left and right strips. The side strips stop at the top and bottom bands
			// so the corners are not drawn twice.
			g.fill(o, o, w - o, o + band, c);
			g.fill(o, h - o - band, w - o, h - o, c);
			g.fill(o, o + band, o + band, h - o - band, c);
			g.fill(w - o - band, o + band, w - o, h - o - band, c);
		}
	}
}
