/*
 * While FreelookModule is active, swaps the angles that the camera's setup passes to setRotation
 * for the module's own yaw and pitch; otherwise the angles pass through unchanged.
 */
package dev.pridefen.mixin;

import dev.pridefen.module.impl.FreelookModule;

import net.minecraft.client.Camera;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

@Mixin(Camera.class)
public abstract class CameraMixin {
	/** While freelook is active the camera is set up at its own angles, not the player's. */
	@ModifyArg(method = "setup", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/Camera;setRotation(FF)V"), index = 0)
	private float pridefen$yaw(float yRot) {
		// Index 0 of setRotation is the yaw argument; the handler below changes index 1, the
		// pitch.
		return FreelookModule.isActive() ? FreelookModule.yaw() : yRot;
	}

	@ModifyArg(method = "setup", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/Camera;setRotation(FF)V"), index = 1)
	private float pridefen$pitch(float xRot) {
		return FreelookModule.isActive() ? FreelookModule.pitch() : xRot;
	}
}
