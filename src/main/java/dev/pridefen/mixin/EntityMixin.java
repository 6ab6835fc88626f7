/*
 * While FreelookModule is active, the local player's mouse turns go to the free camera and the
 * entity's own rotation stays where it is.
 */
package dev.pridefen.mixin;

import dev.pridefen.module.impl.FreelookModule;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Entity.class)
public abstract class EntityMixin {
	/** While freelook is active the local player's mouse turn moves the free camera instead. */
	@Inject(method = "turn", at = @At("HEAD"), cancellable = true)
	private void pridefen$freelook(double yRotDelta, double xRotDelta, CallbackInfo ci) {
		// The cast to Object lets the mixin instance be compared with the player. Every other
		// entity, and the player while freelook is off, keeps the normal turn.
		if (FreelookModule.isActive() && (Object) this == Minecraft.getInstance().player) {
			FreelookModule.turn(yRotDelta, xRotDelta);
			ci.cancel();
		}
	}
}
