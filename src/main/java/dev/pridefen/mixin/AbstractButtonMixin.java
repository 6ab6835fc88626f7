/*
 * Replaces the vanilla drawing of wide buttons with a rounded card, a left accent strip and a
 * centred label, all easing toward a hover look over time. Hover progress for each button is kept
 * in a weak map keyed by the button, so an entry can go away once its button is collected.
 * Returning without cancelling leaves the vanilla drawing in place.
 */
package dev.pridefen.mixin;

import dev.pridefen.gui.UI;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Checkbox;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractButton.class)
public abstract class AbstractButtonMixin {
	/** Per-button animation state: [hover 0..1, lastFrameNanos]. */
	private static final Map<Object, double[]> PRIDEFEN_STATE = new WeakHashMap<>();

	@Inject(method = "extractWidgetRenderState", at = @At("HEAD"), cancellable = true)
	private void pridefen$render(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
		AbstractButton self = (AbstractButton) (Object) this;
		// Checkboxes and buttons narrower than 40 pixels keep the vanilla look.
		if (self instanceof Checkbox || self.getWidth() < 40) {
			return;
		}

		Minecraft mc = Minecraft.getInstance();
		int x = self.getX(), y = self.getY(), w = self.getWidth(), h = self.getHeight();
		boolean active = self.active;
		boolean hovered = active && self.isHoveredOrFocused();

		double[] st = PRIDEFEN_STATE.computeIfAbsent(self, k -> new double[] { 0.0, System.nanoTime() });
		long now = System.nanoTime();
		// Elapsed time is capped at 0.1 s, so a button that has not been drawn for a while does
		// not jump. On the first frame dt is near zero because the entry's timestamp was just set.
		double dt = Math.min(0.1, (now - (long) st[1]) / 1.0e9);
		st[1] = now;
		// This is an exponential approach toward 1 when hovered and toward 0 otherwise. With dt =
		// 0.05 the step factor is 0.7, so hover goes 0, then 0.7, then 0.91 on successive hovered
		// frames.
		st[0] += ((hovered ? 1.0 : 0.0) - st[0]) * Math.min(1.0, dt * 14.0);
		float hv = (float) st[0];

		// Body
		int base = active ? UI.CARD : 0xFF0F0F16;
		UI.round(g, x, y, x + w, y + h, UI.lerpColor(base, UI.CARD_HOVER, hv));
		// Accent strip grows with hover.
		if (active) {
			// The strip is 2 pixels wide when idle and 4 at full hover. A hover of 0.5 rounds to 1
			// extra pixel, giving 3.
			int barW = 2 + Math.round(2f * hv);
			g.fill(x, y + 4, x + barW, y + h - 4, UI.lerpColor(0xFF4A3A7A, UI.ACCENT, hv));
		}
		// Label, centered.
		int textColor = !active ? 0xFF55556A : UI.lerpColor(0xFFB4B4C6, UI.TEXT, hv);
		String label = self.getMessage().getString();
		g.text(mc.font, label, x + (w - mc.font.width(label)) / 2, y + (h - mc.font.lineHeight) / 2 + 1, textColor,
				false);
		// Cancelling skips the vanilla button rendering entirely, so only the drawing above
		// appears.
		ci.cancel();
	}
}
