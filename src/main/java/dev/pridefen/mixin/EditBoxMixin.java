/*
 * Restyles text fields that are visible and at least 18 pixels tall. It turns off the vanilla
 * border, draws a rounded background and a bottom underline that brighten with hover or focus, and
 * lets the vanilla text drawing run inside a shifted matrix. The HEAD injection pushes that matrix
 * and the RETURN injection pops it, and the unique flag pairs the two within each call.
 */
package dev.pridefen.mixin;

import dev.pridefen.gui.UI;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EditBox.class)
public abstract class EditBoxMixin {
	/**
	 * Records whether pridefen$pre pushed a matrix, so pridefen$post pops only what was pushed.
	 */
	@Unique
	private boolean pridefen$pushed;

	@Inject(method = "extractWidgetRenderState", at = @At("HEAD"), require = 0)
	private void pridefen$pre(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
		// Clearing the flag first means an early return can never leave a stale true that would
		// pop a matrix this call did not push.
		pridefen$pushed = false;
		EditBox self = (EditBox) (Object) this;
		if (!self.visible || self.getHeight() < 18) {
			return;
		}
		self.setBordered(false);
		int x = self.getX(), y = self.getY(), w = self.getWidth(), h = self.getHeight();
		boolean focused = self.isFocused();
		float v = UI.hover(self, focused || self.isHoveredOrFocused());
		UI.round(g, x, y, x + w, y + h, UI.lerpColor(0xFF0F0F16, 0xFF1A1A27, v));
		g.fill(x + 1, y + h - 1, x + w - 1, y + h,
				UI.lerpColor(0xFF2C2C3C, UI.ACCENT, focused ? 1f : v * 0.6f));
		// Shift the matrix so the text sits inside the box; popped again in pridefen$post.
		g.pose().pushMatrix();
		// Moves the text 5 pixels right and centres an 8-pixel band vertically; for h = 20 the
		// downward shift is 6.
		g.pose().translate(5f, (h - 8) / 2f);
		pridefen$pushed = true;
	}

	@Inject(method = "extractWidgetRenderState", at = @At("RETURN"), require = 0)
	private void pridefen$post(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
		if (pridefen$pushed) {
			g.pose().popMatrix();
			pridefen$pushed = false;
		}
	}
}
