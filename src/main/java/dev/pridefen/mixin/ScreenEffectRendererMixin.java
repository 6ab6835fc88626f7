/*
 * Lowers the first-person fire overlay by the low-fire module's offset. The HEAD injection pushes
 * a pose and translates it, and the RETURN injection pops it, so the shift affects only drawing
 * done within submitFire.
 */
package dev.pridefen.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.pridefen.module.impl.LowFireModule;

import net.minecraft.client.renderer.ScreenEffectRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ScreenEffectRenderer.class)
public abstract class ScreenEffectRendererMixin {
	@Inject(method = "submitFire", at = @At("HEAD"))
	private static void pridefen$lowerFire(PoseStack poseStack, SubmitNodeCollector collector,
			TextureAtlasSprite sprite, CallbackInfo ci) {
		poseStack.pushPose();
		// The offset is negated here, so a positive value moves the fire down; zero leaves it
		// where it was.
		poseStack.translate(0f, -LowFireModule.offset(), 0f);
	}

	@Inject(method = "submitFire", at = @At("RETURN"))
	private static void pridefen$restoreFire(PoseStack poseStack, SubmitNodeCollector collector,
			TextureAtlasSprite sprite, CallbackInfo ci) {
		poseStack.popPose();
	}
}
