/*
 * After the normal render-state extraction for an avatar, stores the outfit Cosmetics gives for
 * the player's profile name in the state under CosmeticLayer.OUTFIT.
 */
package dev.pridefen.mixin;

import dev.pridefen.cosmetic.CosmeticLayer;
import dev.pridefen.cosmetic.Cosmetics;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AvatarRenderer.class)
public abstract class AvatarRendererMixin {
	/** The outfit the cosmetic layer draws on this avatar. */
	@Inject(method = "extractRenderState", at = @At("RETURN"))
	private void pridefen$outfit(AbstractClientPlayer player, AvatarRenderState state, float partialTick,
			CallbackInfo ci) {
		// Runs at RETURN and sets the value on every extraction, so it always reflects outfitOf at
		// that frame.
		state.setData(CosmeticLayer.OUTFIT, Cosmetics.outfitOf(player.getGameProfile().name()));
	}
}
