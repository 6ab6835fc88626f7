// Stand-in for the game's level renderer: only the mixin target, which draws nothing here.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.state.level.LevelRenderState;

public class LevelRenderer {
    public void submitBlockOutline(PoseStack poseStack, SubmitNodeCollector collector, LevelRenderState state) {
    }
}
