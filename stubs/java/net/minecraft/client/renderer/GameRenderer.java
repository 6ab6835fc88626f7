// Stand-in for the game's world renderer: holds only the camera's hurt shake.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

public class GameRenderer {
    /** Tilts the view while the player is hurt; the tilt itself is not modelled. */
    private void bobHurt(PoseStack poseStack, float partialTick) {
    }
}
