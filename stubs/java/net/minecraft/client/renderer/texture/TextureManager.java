// Stand-in for the game's texture manager: keeps the registered textures by id.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class TextureManager {
    public final Map<Identifier, DynamicTexture> textures = new HashMap<>();

    public void register(Identifier id, DynamicTexture texture) {
        // A replaced texture is not closed here, unlike the game.
        textures.put(id, texture);
    }
}
