/*
 * Adds a search box to the top right of the keybind screen and passes its text to the list's
 * filter through the PridefenFilterable interface. The query lives in a static field, so it
 * survives the screen rebuilding its widgets. It is cleared whenever a new keybind screen is
 * constructed.
 */
package dev.pridefen.mixin;

import dev.pridefen.util.PridefenFilterable;

import net.minecraft.client.Options;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsList;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(KeyBindsScreen.class)
public abstract class KeyBindsScreenMixin extends Screen {
	@Shadow
	private KeyBindsList keyBindsList;

	@Unique
	private static String pridefen$lastQuery = "";

	protected KeyBindsScreenMixin(Component title) {
		super(title);
	}

	@Inject(method = "<init>", at = @At("RETURN"), require = 0)
	private void pridefen$resetQuery(Screen parent, Options options, CallbackInfo ci) {
		pridefen$lastQuery = "";
	}

	/**
	 * Either target may be absent, and require = 0 keeps a missing one from failing the mixin.
	 */
	@Inject(method = { "addContents", "init" }, at = @At("RETURN"), require = 0)
	private void pridefen$addSearch(CallbackInfo ci) {
		if (keyBindsList == null) {
			return;
		}
		EditBox box = new EditBox(font, width - 170, 7, 160, 18, Component.literal("Search"));
		box.setHint(Component.literal("Search keybinds..."));
		box.setMaxLength(48);
		// The responder is attached after setValue, so restoring the saved text does not fire it;
		// the explicit apply call below filters once instead.
		box.setValue(pridefen$lastQuery);
		box.setResponder(q -> {
			pridefen$lastQuery = q;
			pridefen$apply(q);
		});
		addRenderableWidget(box);
		pridefen$apply(pridefen$lastQuery);
	}

	@Unique
	private void pridefen$apply(String query) {
		Object list = keyBindsList;
		// If the list does not implement the interface, typing in the box has no effect.
		if (list instanceof PridefenFilterable f) {
			f.pridefen$filter(query);
		}
	}
}
