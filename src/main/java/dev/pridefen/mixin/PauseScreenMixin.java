/*
 * Adds three buttons to the top-left corner of the pause screen after it initialises. Each button
 * opens one of the mod's screens with the pause screen passed in as its parent.
 */
package dev.pridefen.mixin;

import dev.pridefen.gui.SocialScreen;
import dev.pridefen.gui.PridefenScreen;
import dev.pridefen.gui.WardrobeScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PauseScreen.class)
public abstract class PauseScreenMixin extends Screen {
	protected PauseScreenMixin(Component title) {
		super(title);
	}

	@Inject(method = "init", at = @At("RETURN"))
	private void pridefen$addButton(CallbackInfo ci) {
		// The buttons are 110 by 20 pixels, stacked at y = 6, 30 and 54, which leaves a 4-pixel
		// gap between them.
		addRenderableWidget(Button.builder(Component.literal("Pridefen Settings"),
				b -> Minecraft.getInstance().setScreenAndShow(new PridefenScreen(this))).bounds(6, 6, 110, 20).build());
		addRenderableWidget(Button.builder(Component.literal("Friends"),
				b -> Minecraft.getInstance().setScreenAndShow(new SocialScreen(this))).bounds(6, 30, 110, 20).build());
		addRenderableWidget(Button.builder(Component.literal("Wardrobe"),
				b -> Minecraft.getInstance().setScreenAndShow(new WardrobeScreen(this))).bounds(6, 54, 110, 20).build());
	}
}
