// Stand-in for the game's screen-effect renderer: only the mixin target, which draws nothing here.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public class ScreenEffectRenderer {
    public static void submitFire(PoseStack poseStack, SubmitNodeCollector collector, TextureAtlasSprite sprite) {
    }
}
