/*
 * Replaces the block outline with one in a chosen colour and width. A caller checks isActive and
 * then hands the targeted block's shape to submit, which reads this module's settings through the
 * static instance.
 */
package dev.pridefen.module.impl;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.pridefen.module.Colors;
import dev.pridefen.module.Module;
import dev.pridefen.module.Setting;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Draws the outline of the block you look at in your own colour and line width. */
public class BlockOutlineModule extends Module {
    /**
     * Set by the constructor, so the static methods see the most recently built module.
     */
    private static BlockOutlineModule instance;

    /**
     * Resolved through Colors.of on every submit. There "Pridefen" uses offset 0, which is the
     * light accent.
     */
    private final Setting<String> color = addSetting("Color", "Pridefen").options(Colors.NAMES);
    private final Setting<Integer> width = addSetting("Line Width", 2).range(1, 10);

    public BlockOutlineModule() {
        super("Block Outline", "Draws the outline of the block you look at in your colour.", Category.VISUAL);
        instance = this;
    }

    /** Whether this module replaces the game's block outline. False until constructed. */
    public static boolean isActive() {
        return instance != null && instance.isEnabled();
    }

    /**
     * Hands the shape to the collector, moved from block space into camera space: the shape is
     * relative to pos, and the collector draws relative to the camera.
     */
    public static void submit(PoseStack poseStack, SubmitNodeCollector collector, BlockPos pos, VoxelShape shape,
            Vec3 cameraPos) {
        // Example: a block at x 10 seen from a camera at x 8.5 is drawn with an x offset of 1.5.
        // instance is used without a null check, so submit must only follow a true isActive.
        collector.submitShapeOutline(poseStack, shape, pos.getX() - cameraPos.x, pos.getY() - cameraPos.y,
                pos.getZ() - cameraPos.z, Colors.of(instance.color.get()), instance.width.get());
    }
}
