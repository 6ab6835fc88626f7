// Stand-in for the game's player skin: body, cape and elytra textures plus the model shape.
package net.minecraft.world.entity.player;

import net.minecraft.core.ClientAsset;

public record PlayerSkin(ClientAsset.ResourceTexture body, ClientAsset.ResourceTexture cape,
                         ClientAsset.ResourceTexture elytra, PlayerModelType model, boolean secure) {
}
