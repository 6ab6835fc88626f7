/*
 * Draws cosmetic models on a player avatar each time the avatar is submitted for rendering. It
 * reads the outfit from the render state, looks up each slot's item in the catalog, and submits
 * that item's cached models anchored to the head or body. Hat and face items follow the head and
 * can be hidden while a helmet is worn. The back item follows the body and is skipped while an
 * elytra is equipped. Each drawn item is submitted at most twice: once lit like the avatar and
 * once at full brightness for its glowing parts.
 */
package dev.pridefen.cosmetic;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.pridefen.module.impl.WardrobeModule;
import dev.pridefen.shared.cosmetic.CosmeticCatalog;
import dev.pridefen.shared.cosmetic.Outfit;
import dev.pridefen.shared.cosmetic.Slot;

import net.fabricmc.fabric.api.client.rendering.v1.RenderStateDataKey;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.util.Unit;
import net.minecraft.world.item.Items;

/**
 * Renders the hat, face and back cosmetics of an avatar's outfit on the
 * player model, using the models baked by {@link CosmeticModels}.
 */
public final class CosmeticLayer extends RenderLayer<AvatarRenderState, PlayerModel> {
    /** Render state key carrying the outfit being drawn on that avatar. */
    public static final RenderStateDataKey<Outfit> OUTFIT = RenderStateDataKey.create(() -> "pridefen:outfit");

    public CosmeticLayer(RenderLayerParent<AvatarRenderState, PlayerModel> parent) {
        super(parent);
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords,
                       AvatarRenderState state, float yRot, float xRot) {
        Outfit outfit = state.getData(OUTFIT);
        // Nothing is drawn without outfit data on the state, for an empty outfit, or for an
        // invisible avatar.
        if (outfit == null || outfit.isEmpty() || state.isInvisible) return;

        WardrobeModule module = WardrobeModule.instance();
        // Without a Wardrobe module instance the hat is never hidden; otherwise it is hidden only
        // while that setting is on and the head slot holds something.
        boolean hideHat = module != null && module.hideHatWithHelmet() && !state.headEquipment.isEmpty();

        CosmeticCatalog catalog = CosmeticCatalog.get();
        int overlay = LivingEntityRenderer.getOverlayCoords(state, 0.0f);
        PlayerModel model = getParentModel();
        if (!hideHat) {
            // Both head-slot items are skipped together when hideHat is set.
            draw(catalog.byId(Slot.HAT, outfit.get(Slot.HAT)), model.head, poseStack, collector, lightCoords, overlay, state);
            draw(catalog.byId(Slot.FACE, outfit.get(Slot.FACE)), model.head, poseStack, collector, lightCoords, overlay, state);
        }
        if (!state.chestEquipment.is(Items.ELYTRA)) {
            draw(catalog.byId(Slot.BACK, outfit.get(Slot.BACK)), model.body, poseStack, collector, lightCoords, overlay, state);
        }
    }

    /** Draw the item's translucent world model plus its fullbright glow overlay, if any. */
    private void draw(CosmeticCatalog.Item item, ModelPart anchor,
                      PoseStack poseStack, SubmitNodeCollector collector, int lightCoords,
                      int overlay, AvatarRenderState state) {
        // A slot whose id has no catalog entry gives null here and draws nothing.
        if (item == null) return;
        CosmeticModels.Baked baked = CosmeticModels.get(item);
        poseStack.pushPose();
        // Applying the model root's transform and then the anchor part's makes the cosmetic move
        // with the head or body pose; the push and pop keep these transforms out of later layers.
        getParentModel().root().translateAndRotate(poseStack);
        anchor.translateAndRotate(poseStack);
        if (baked.world() != null) {
            baked.world().setupAnim(Unit.INSTANCE);
            collector.submitModel(baked.world(), Unit.INSTANCE, poseStack,
                RenderTypes.entityTranslucentCull(baked.texture()),
                lightCoords, overlay, state.outlineColor);
        }
        if (baked.glow() != null) {
            baked.glow().setupAnim(Unit.INSTANCE);
            // Self-lit parts render at full brightness regardless of
            // where the avatar stands.
            collector.submitModel(baked.glow(), Unit.INSTANCE, poseStack,
                RenderTypes.entityTranslucentEmissive(baked.texture()),
                15 << 20 | 15 << 4, overlay, state.outlineColor);
        }
        poseStack.popPose();
    }
}
