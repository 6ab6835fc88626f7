/*
 * Draws a keystrokes panel. Each render call reads seven key bindings and moves a per-key press
 * value toward 0 or 1. It also records new presses of attack and use into one-second windows, then
 * lays out the WASD, mouse and spacebar boxes and reports the panel size. The press values, the
 * click deques, the previous button states and lastNanos all carry over from one frame to the
 * next, so the animation and the counts depend on render being called every frame.
 */
package dev.pridefen.module.impl;

import dev.pridefen.gui.UI;
import dev.pridefen.module.HudModule;
import dev.pridefen.module.Setting;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public class KeystrokesModule extends HudModule {
	private static final int GAP = 2;

	private final Setting<Integer> keySize = addSetting("Key Size", 22).range(16, 32);
	private final Setting<Boolean> showMouse = addSetting("Mouse Buttons", true);
	private final Setting<Boolean> showCps = addSetting("Show CPS", true);
	private final Setting<Boolean> showSpace = addSetting("Spacebar", true);

	/**
	 * Indexes follow the down array built in render: 0 to 3 are W, A, S and D, 4 is attack, 5 is
	 * use and 6 is jump.
	 */
	private final float[] anim = new float[7];
	/**
	 * Millisecond timestamps of presses from the last second, oldest first, so the deque's size is
	 * the clicks per second shown.
	 */
	private final Deque<Long> leftClicks = new ArrayDeque<>();
	private final Deque<Long> rightClicks = new ArrayDeque<>();
	private boolean prevLeft;
	private boolean prevRight;
	private long lastNanos = System.nanoTime();

	public KeystrokesModule() {
		super("Keystrokes", "Shows your pressed keys and clicks per second.", 6, 120);
	}

	@Override
	public void render(GuiGraphicsExtractor g, DeltaTracker delta) {
		Minecraft mc = Minecraft.getInstance();

		long now = System.nanoTime();
		// Seconds since the previous frame, capped at 0.1.
		float dt = Math.min(0.1f, (now - lastNanos) / 1_000_000_000f);
		lastNanos = now;

		boolean[] down = {
				mc.options.keyUp.isDown(), mc.options.keyLeft.isDown(), mc.options.keyDown.isDown(),
				mc.options.keyRight.isDown(), mc.options.keyAttack.isDown(), mc.options.keyUse.isDown(),
				mc.options.keyJump.isDown()
		};
		for (int i = 0; i < anim.length; i++) {
			// Eases each value toward its target by a share of the gap. At 60 fps dt is about
			// 0.0167, so the factor is about 0.3 and a fresh press reaches 0.3, then 0.51, and so
			// on. Once frame time reaches 1/18 s the factor is clamped to 1 and the value snaps.
			anim[i] += ((down[i] ? 1f : 0f) - anim[i]) * Math.min(1f, dt * 18f);
		}

		long ms = System.currentTimeMillis();
		// Only the frame where the button goes from up to down counts, so holding the button adds
		// one click, not one per frame.
		if (down[4] && !prevLeft) {
			leftClicks.addLast(ms);
		}
		if (down[5] && !prevRight) {
			rightClicks.addLast(ms);
		}
		prevLeft = down[4];
		prevRight = down[5];
		// Pruning after the append keeps only presses newer than one second before this frame.
		prune(leftClicks, ms);
		prune(rightClicks, ms);

		int s = keySize.get();
		int x = getX();
		int y = getY();
		// Full row width is three keys plus two gaps, for example 3*22+2*2 = 70 at the default
		// size.
		int rowW = s * 3 + GAP * 2;

		drawKey(g, x + s + GAP, y, s, s, "W", anim[0], null);
		y += s + GAP;
		drawKey(g, x, y, s, s, "A", anim[1], null);
		drawKey(g, x + s + GAP, y, s, s, "S", anim[2], null);
		drawKey(g, x + (s + GAP) * 2, y, s, s, "D", anim[3], null);
		y += s + GAP;

		if (showMouse.get()) {
			// Splits the row between the two mouse buttons. At width 70 LMB gets (70-2)/2 = 34 and
			// RMB gets 70-34-2 = 34; if the split is uneven, RMB takes the extra pixel.
			int mw = (rowW - GAP) / 2;
			// The CPS line needs 8 extra pixels of height below the label.
			int mh = showCps.get() ? s + 8 : s;
			String lSub = showCps.get() ? leftClicks.size() + " CPS" : null;
			String rSub = showCps.get() ? rightClicks.size() + " CPS" : null;
			drawKey(g, x, y, mw, mh, "LMB", anim[4], lSub);
			drawKey(g, x + mw + GAP, y, rowW - mw - GAP, mh, "RMB", anim[5], rSub);
			y += mh + GAP;
		}
		if (showSpace.get()) {
			// The spacebar is half a key tall, but never under 10 px, so key size 16 gives 10.
			int sh = Math.max(10, s / 2);
			drawKey(g, x, y, rowW, sh, "", anim[6], null);
			int barColor = UI.lerpColor(0xFFB4B4C6, 0xFFFFFFFF, anim[6]);
			// A 16 px wide, 1 px tall bar centred in the spacebar, brightening as jump is pressed.
			g.fill(x + rowW / 2 - 8, y + sh / 2, x + rowW / 2 + 8, y + sh / 2 + 1, barColor);
			y += sh + GAP;
		}

		// Height is measured from the top to the last row, dropping the trailing gap that each row
		// added.
		setSize(rowW, y - GAP - getY());
	}

	/**
	 * Background and text colours are blended by press (0 idle, 1 fully pressed). Without sub the
	 * label is centred vertically; with sub the label sits 4 px from the top and sub is drawn at
	 * 0.75 scale 15 px down.
	 */
	private void drawKey(GuiGraphicsExtractor g, int x, int y, int w, int h, String label, float press, String sub) {
		Minecraft mc = Minecraft.getInstance();
		UI.round(g, x, y, x + w, y + h, UI.lerpColor(0x99101018, 0xDD8B5CF6, press));
		int fg = UI.lerpColor(0xFFB4B4C6, 0xFFFFFFFF, press);
		if (sub == null) {
			g.text(mc.font, label, x + (w - mc.font.width(label)) / 2, y + (h - mc.font.lineHeight) / 2 + 1, fg, false);
		} else {
			g.text(mc.font, label, x + (w - mc.font.width(label)) / 2, y + 4, fg, false);
			float sc = 0.75f;
			// Text width is measured at full size and then scaled, so the centring offset matches
			// the shrunken text.
			int subW = (int) (mc.font.width(sub) * sc);
			g.pose().pushMatrix();
			g.pose().translate(x + (w - subW) / 2f, y + 15);
			g.pose().scale(sc, sc);
			g.text(mc.font, sub, 0, 0, UI.lerpColor(UI.TEXT_DIM, 0xFFE0D4FF, press), false);
			g.pose().popMatrix();
		}
	}

	/**
	 * Drops timestamps from the head while they are more than 1000 ms old, which relies on new
	 * presses always being added at the tail.
	 */
	private static void prune(Deque<Long> clicks, long now) {
		while (!clicks.isEmpty() && now - clicks.peekFirst() > 1000) {
			clicks.removeFirst();
		}
	}
}
