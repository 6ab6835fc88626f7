/*
 * Gives ChatActions the first look at every click event a screen handles. When ChatActions claims
 * the event, the screen's own handling is cancelled.
 */
package dev.pridefen.mixin;

import dev.pridefen.social.ChatActions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.ClickEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Screen.class)
public abstract class ScreenMixin {
	/** A Pridefen chat button runs its action; the game never sees that click event. */
	@Inject(method = "handleClickEvent", at = @At("HEAD"), cancellable = true)
	private void pridefen$chatAction(Minecraft minecraft, ClickEvent event, CallbackInfo ci) {
		// When handle returns false, nothing is cancelled and handleClickEvent continues as usual.
		if (ChatActions.handle(event)) {
			ci.cancel();
		}
	}
}
