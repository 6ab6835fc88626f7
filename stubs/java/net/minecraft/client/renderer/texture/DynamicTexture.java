// Stand-in for a texture built in memory from an image.
package net.minecraft.client.renderer.texture;

import java.util.function.Supplier;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture {
    public final String label;
    public final NativeImage image;

    public DynamicTexture(Supplier<String> label, NativeImage image) {
        this.label = label.get();
        this.image = image;
    }
}
