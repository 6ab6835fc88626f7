// Stand-in for the game's baked entity models: every layer bakes to a root with head and body parts.
package net.minecraft.client.model.geom;

import java.util.Map;

import net.minecraft.resources.Identifier;

public class EntityModelSet {
    public ModelPart bakeLayer(Identifier layer) {
        // Unknown layers bake here too; the game throws.
        return new ModelPart(PartPose.ZERO, Map.of(
                "head", new ModelPart(PartPose.ZERO, Map.of()),
                "body", new ModelPart(PartPose.ZERO, Map.of())));
    }
}
