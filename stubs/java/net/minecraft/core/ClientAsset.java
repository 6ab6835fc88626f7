// Stand-in for the game's client assets: a texture given by its path.
package net.minecraft.core;

import net.minecraft.resources.Identifier;

public interface ClientAsset {
    record ResourceTexture(Identifier texturePath) implements ClientAsset {
    }
}
