/*
 * Skips the game's hurt camera shake whenever NoHurtCamModule is active, leaving the pose stack
 * untouched.
 */
package dev.pridefen.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.pridefen.module.impl.NoHurtCamModule;

import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GameRenderer.class)
public abstract class GameRendererMixin {
	/**
	 * The injection is at HEAD and cancellable, so once it cancels, none of bobHurt's body runs.
	 */
	@Inject(method = "bobHurt", at = @At("HEAD"), cancellable = true)
	private void pridefen$noHurtCam(PoseStack poseStack, float partialTick, CallbackInfo ci) {
		// The hurt shake is skipped whole while the module is on.
		if (NoHurtCamModule.isActive()) {
			ci.cancel();
		}
	}
}
