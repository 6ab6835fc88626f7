/*
 * Replaces the window's standard icon list with the one from PridefenIcons, at the start of
 * getStandardIcons, before the game builds its own.
 */
package dev.pridefen.mixin;

import com.mojang.blaze3d.platform.IconSet;

import dev.pridefen.util.PridefenIcons;

import java.io.InputStream;
import java.util.List;

import net.minecraft.server.packs.resources.IoSupplier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(IconSet.class)
public abstract class IconSetMixin {
	/** The window shows the bundled icon when it could be read, else the game's own. */
	@Inject(method = "getStandardIcons", at = @At("HEAD"), cancellable = true)
	private void pridefen$icons(CallbackInfoReturnable<List<IoSupplier<InputStream>>> cir) {
		// When available() is false the handler does nothing, and the method goes on to return the
		// game's icons. Setting a return value cancels the rest of the method.
		if (PridefenIcons.available()) {
			cir.setReturnValue(PridefenIcons.standardIcons());
		}
	}
}
