// Stand-in for the game's model: a root part and how its render type is picked.
package net.minecraft.client.model;

import java.util.function.Function;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Unit;

public abstract class Model {
    protected final ModelPart root;
    protected final Function<Identifier, RenderType> renderType;

    protected Model(ModelPart root, Function<Identifier, RenderType> renderType) {
        this.root = root;
        this.renderType = renderType;
    }

    public ModelPart root() {
        return root;
    }

    /** Puts every part back to the pose it was baked with. */
    public void resetPose() {
        root.resetPose();
    }

    /** A model posed without any render state. */
    public static class Simple extends Model {
        public Simple(ModelPart root, Function<Identifier, RenderType> renderType) {
            super(root, renderType);
        }

        public void setupAnim(Unit unit) {
        }
    }
}
