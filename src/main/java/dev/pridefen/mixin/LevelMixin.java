/*
 * Makes rain and thunder strength read as zero on the client-side level while ClearWeatherModule
 * is active.
 */
package dev.pridefen.mixin;

import dev.pridefen.module.impl.ClearWeatherModule;

import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Level.class)
public abstract class LevelMixin {
	/** Rain and thunder read as none on the client's level only; the integrated server keeps its weather. */
	@Inject(method = { "getRainLevel", "getThunderLevel" }, at = @At("HEAD"), cancellable = true)
	private void pridefen$clearWeather(float partialTick, CallbackInfoReturnable<Float> cir) {
		// One handler serves both getters because they share the float partial-tick signature. The
		// double cast through Object lets the mixin call Level's methods on itself.
		if (ClearWeatherModule.isActive() && ((Level) (Object) this).isClientSide()) {
			cir.setReturnValue(0f);
		}
	}
}
