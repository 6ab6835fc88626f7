/*
 * Replaces the skin a client player reports with the result of Cosmetics.apply, given the player's
 * profile and the skin getSkin already built.
 */
package dev.pridefen.mixin;

import dev.pridefen.cosmetic.Cosmetics;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.player.PlayerSkin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractClientPlayer.class)
public abstract class AbstractClientPlayerMixin {
	/** The player's skin wears the equipped cape. */
	@Inject(method = "getSkin", at = @At("RETURN"), cancellable = true)
	private void pridefen$cape(CallbackInfoReturnable<PlayerSkin> cir) {
		// The double cast lets the mixin refer to itself as the target class.
		AbstractClientPlayer self = (AbstractClientPlayer) (Object) this;
		// Injected at RETURN, so the normal skin is computed first and passed in.
		cir.setReturnValue(Cosmetics.apply(self.getGameProfile(), cir.getReturnValue()));
	}
}
