/*
 * Sends each message passed to ChatComponent.addMessage through ChatTimestampsModule.decorate
 * before that method uses it.
 */
package dev.pridefen.mixin;

import dev.pridefen.module.impl.ChatTimestampsModule;

import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(ChatComponent.class)
public abstract class ChatComponentMixin {
	/** Every line added to the chat is shown as the module returns it. */
	@ModifyVariable(method = "addMessage(Lnet/minecraft/network/chat/Component;)V", at = @At("HEAD"), argsOnly = true)
	private Component pridefen$timestamp(Component message) {
		// HEAD with argsOnly replaces the parameter, so the whole method body sees the returned
		// component.
		return ChatTimestampsModule.decorate(message);
	}
}
