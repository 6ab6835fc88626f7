// Stand-in for the game's player model: the root with its head and body parts.
package net.minecraft.client.model.player;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.rendertype.RenderTypes;

public class PlayerModel extends Model {
    public final ModelPart head;
    public final ModelPart body;

    public PlayerModel(ModelPart root) {
        super(root, RenderTypes::entityTranslucent);
        this.head = root.getChild("head");
        this.body = root.getChild("body");
    }
}
