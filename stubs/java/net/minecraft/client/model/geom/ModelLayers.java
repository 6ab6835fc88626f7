// Stand-in for the game's model layer names the mod bakes.
package net.minecraft.client.model.geom;

import net.minecraft.resources.Identifier;

public final class ModelLayers {
    public static final Identifier PLAYER = Identifier.fromNamespaceAndPath("minecraft", "player");
    public static final Identifier PLAYER_SLIM = Identifier.fromNamespaceAndPath("minecraft", "player_slim");
    public static final Identifier PLAYER_CAPE = Identifier.fromNamespaceAndPath("minecraft", "player_cape");

    private ModelLayers() {
    }
}
