// Stand-in for the game's render submission collector: records the models and outlines submitted.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.util.Unit;
import net.minecraft.world.phys.shapes.VoxelShape;

public class SubmitNodeCollector {
    public record Submitted(Model model, RenderType renderType, int light) {
    }

    /** A shape outline at an offset from the camera. */
    public record Outline(VoxelShape shape, double x, double y, double z, int color, float lineWidth) {
    }

    public final List<Submitted> models = new ArrayList<>();
    public final List<Outline> outlines = new ArrayList<>();

    /**
     * Keeps only the model, render type and light; the pose, state, overlay and outline colour are
     * ignored, and nothing is drawn.
     */
    public void submitModel(Model model, Unit state, PoseStack poseStack, RenderType renderType,
                            int light, int overlay, int outlineColor) {
        models.add(new Submitted(model, renderType, light));
    }

    public void submitShapeOutline(PoseStack poseStack, VoxelShape shape, double x, double y, double z,
                                   int color, float lineWidth) {
        outlines.add(new Outline(shape, x, y, z, color, lineWidth));
    }
}
