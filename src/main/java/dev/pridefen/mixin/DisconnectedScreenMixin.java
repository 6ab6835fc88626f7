/*
 * Adds Reconnect and Cancel buttons to the disconnect screen after it initialises, but only when
 * the auto-reconnect module reports that a reconnect is possible. It then hands the screen and
 * both buttons to that module.
 */
package dev.pridefen.mixin;

import dev.pridefen.module.impl.AutoReconnectModule;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(DisconnectedScreen.class)
public abstract class DisconnectedScreenMixin extends Screen {
	protected DisconnectedScreenMixin(Component title) {
		super(title);
	}

	/**
	 * With require = 0, a missing init target does not stop loading; the buttons just do not
	 * appear.
	 */
	@Inject(method = "init", at = @At("RETURN"), require = 0)
	private void pridefen$addReconnect(CallbackInfo ci) {
		if (!AutoReconnectModule.canReconnect()) {
			return;
		}
		// The pair spans 250 pixels (150, a 5-pixel gap, 95), so starting at width / 2 - 125
		// centres it horizontally, 36 pixels above the bottom.
		int y = height - 36, x = width / 2 - 125;
		Button reconnect = Button
				.builder(Component.literal("Reconnect"), b -> AutoReconnectModule.reconnectNow())
				.bounds(x, y, 150, 20).build();
		Button cancel = Button
				.builder(Component.literal("Cancel"), b -> AutoReconnectModule.cancelCountdown())
				.bounds(x + 155, y, 95, 20).build();
		addRenderableWidget(reconnect);
		addRenderableWidget(cancel);
		AutoReconnectModule.onDisconnectScreen(this, reconnect, cancel);
	}
}
