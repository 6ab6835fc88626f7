// Stand-in for a sprite on a texture atlas; only named as a parameter type.
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
}
