// Stand-in for the game's living-entity renderer: only the overlay helper the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.AvatarRenderState;

public class LivingEntityRenderer {
    /** The packed "no hurt/white flash" overlay (v 10 in the high half). */
    public static int getOverlayCoords(AvatarRenderState state, float whiteOverlay) {
        // Both arguments are ignored here, unlike the game.
        return 10 << 16;
    }
}
