/*
 * Redraws every slider as a rounded track with a translucent fill up to the current value, a
 * 3-pixel handle and a centred label, then cancels the vanilla rendering. Hover easing comes from
 * UI.hover keyed by the slider. The shadowed value field supplies the slider position.
 */
package dev.pridefen.mixin;

import dev.pridefen.gui.UI;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractSliderButton.class)
public abstract class AbstractSliderButtonMixin {
	@Shadow
	protected double value;

	@Inject(method = "extractWidgetRenderState", at = @At("HEAD"), cancellable = true)
	private void pridefen$render(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
		AbstractSliderButton self = (AbstractSliderButton) (Object) this;
		Minecraft mc = Minecraft.getInstance();
		int x = self.getX(), y = self.getY(), w = self.getWidth(), h = self.getHeight();
		boolean active = self.active;

		float hv = UI.hover(self, active && self.isHoveredOrFocused());
		// Track.
		UI.round(g, x, y, x + w, y + h, UI.lerpColor(active ? UI.CARD : 0xFF0F0F16, UI.CARD_HOVER, hv));
		// Fill to handle.
		double v = Math.max(0, Math.min(1, value));
		// The fill spans the inner width, which leaves a 2-pixel margin on each side. For w = 104
		// and value 0.5 that is round(0.5 * 100) = 50 pixels.
		int fillW = (int) Math.round(v * (w - 4));
		if (fillW > 0) {
			g.fill(x + 2, y + 2, x + 2 + fillW, y + h - 2, UI.withAlpha(0x8B5CF6, active ? 90 : 40));
		}
		// Handle.
		int handleX = x + 1 + fillW;
		int handleColor = active ? UI.lerpColor(UI.ACCENT, UI.ACCENT_LIGHT, hv) : 0xFF3A3A4A;
		g.fill(handleX, y + 2, handleX + 3, y + h - 2, handleColor);
		// Label.
		String label = self.getMessage().getString();
		int textColor = !active ? 0xFF55556A : UI.lerpColor(0xFFB4B4C6, UI.TEXT, hv);
		g.text(mc.font, label, x + (w - mc.font.width(label)) / 2, y + (h - mc.font.lineHeight) / 2 + 1, textColor,
				false);
		ci.cancel();
	}
}
