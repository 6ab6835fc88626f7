/*
 * Lets the block outline module take over drawing the targeted block's outline. When the module is
 * active and the render state holds a non-empty outline shape, the vanilla outline submission is
 * cancelled. The module then receives the pose stack, collector, block position, shape and camera
 * position instead.
 */
package dev.pridefen.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.pridefen.module.impl.BlockOutlineModule;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.BlockOutlineRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelRenderer.class)
public abstract class LevelRendererMixin {
	@Inject(method = "submitBlockOutline", at = @At("HEAD"), cancellable = true)
	private void pridefen$blockOutline(PoseStack poseStack, SubmitNodeCollector collector, LevelRenderState state,
			CallbackInfo ci) {
		// Each early return leaves vanilla drawing in place, so an inactive module, a missing
		// outline or an empty shape all look unchanged.
		if (!BlockOutlineModule.isActive()) {
			return;
		}
		BlockOutlineRenderState outline = state.blockOutlineRenderState;
		if (outline == null) {
			return;
		}
		VoxelShape shape = outline.shape();
		if (shape.isEmpty()) {
			return;
		}

		// Replace the vanilla outline with the module's own rendering.
		ci.cancel();
		BlockOutlineModule.submit(poseStack, collector, outline.pos(), shape, state.cameraRenderState.pos);
	}
}
