// Stand-in for the game's native image: an ARGB pixel array in memory.
package com.mojang.blaze3d.platform;

public class NativeImage {
    public final int width;
    public final int height;
    public final int[] pixels;

    public NativeImage(int width, int height, boolean clear) {
        this.width = width;
        this.height = height;
        // The array is always zero-filled, whatever clear says, whereas the game's NativeImage
        // leaves its memory uninitialized when clear is false.
        this.pixels = new int[width * height];
    }

    public void setPixel(int x, int y, int argb) {
        pixels[y * width + x] = argb;
    }
}
