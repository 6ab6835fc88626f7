// Stand-in for the game's pose stack: a stack of translations, nothing is drawn.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<float[]> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new float[3]);
    }

    public void pushPose() {
        poses.push(poses.peek().clone());
    }

    public void popPose() {
        poses.pop();
    }

    public void translate(float x, float y, float z) {
        float[] t = poses.peek();
        // Offsets simply add up here, whereas the game's translate multiplies into a full matrix.
        t[0] += x;
        t[1] += y;
        t[2] += z;
    }
}
