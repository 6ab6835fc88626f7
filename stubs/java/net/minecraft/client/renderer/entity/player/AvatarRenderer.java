// Stand-in for the game's player (avatar) renderer: holds the player model its layers use.
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

public class AvatarRenderer<T> implements RenderLayerParent<AvatarRenderState, PlayerModel> {
    private final PlayerModel model;

    public AvatarRenderer(PlayerModel model) {
        this.model = model;
    }

    @Override
    public PlayerModel getModel() {
        return model;
    }

    /** Fills the render state its layers read from the player; the filling itself is not modelled. */
    public void extractRenderState(AbstractClientPlayer player, AvatarRenderState state, float partialTick) {
    }
}
