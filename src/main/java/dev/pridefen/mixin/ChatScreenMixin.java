/*
 * Hooks the chat screen up to ChatHoverMenu. The card is drawn after the screen's own rendering. A
 * left click that the card accepts is consumed before the screen handles it. The card's state is
 * reset when the screen is removed. The constructor exists only because the mixin extends Screen,
 * which gives the handlers access to font, width and height.
 */
package dev.pridefen.mixin;

import dev.pridefen.social.ChatHoverMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ChatScreen.class)
public abstract class ChatScreenMixin extends Screen {
	protected ChatScreenMixin(Component title) {
		super(title);
	}

	/** Drawn last, so the hover card lies over the chat. */
	@Inject(method = "extractRenderState", at = @At("RETURN"))
	private void pridefen$hoverMenu(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta, CallbackInfo ci) {
		ChatHoverMenu.render(g, font, width, height, mouseX, mouseY, ChatComponent.DisplayMode.FOREGROUND);
	}

	/** A left click on the card stays there. */
	@Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
	private void pridefen$hoverMenuClick(MouseButtonEvent event, boolean doubleClick, CallbackInfoReturnable<Boolean> cir) {
		// Only left clicks go to the card. Setting a return value cancels the rest of the screen's
		// mouseClicked, so a click the card takes never reaches the chat.
		if (event.button() == GLFW.GLFW_MOUSE_BUTTON_LEFT && ChatHoverMenu.click(event.x(), event.y())) {
			cir.setReturnValue(true);
		}
	}

	@Inject(method = "removed", at = @At("HEAD"))
	private void pridefen$hoverMenuReset(CallbackInfo ci) {
		ChatHoverMenu.reset();
	}
}
