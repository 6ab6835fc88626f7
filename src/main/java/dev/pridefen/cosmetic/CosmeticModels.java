/*
 * Turns catalog cosmetic items into renderable models and textures, cached per slot and item id.
 * get bakes an item on first use: it rasterises the item's atlas, uploads it as one texture, and
 * builds three models from the item's parts that all share that texture. One model leaves out glow
 * parts, one holds only glow parts and one holds all parts. icon rasterises and uploads a square
 * icon in the same way. AnimatedModel plays each part's idle animation on top of its baked pose
 * whenever it is posed.
 */
package dev.pridefen.cosmetic;

import com.mojang.blaze3d.platform.NativeImage;

import dev.pridefen.shared.cosmetic.Anim;
import dev.pridefen.shared.cosmetic.CosmeticAtlas;
import dev.pridefen.shared.cosmetic.CosmeticCatalog;
import dev.pridefen.shared.render.CosmeticPreview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Unit;

/**
 * Builds and caches cosmetic models for Pridefen's in-world renderer,
 * including idle animations and icon textures.
 */
public final class CosmeticModels {
    private CosmeticModels() {}

    /** A model whose parts play their idle animations each time it is posed. */
    public static final class AnimatedModel extends Model.Simple {
        /**
         * Parallel to anims: index i of both lists describes the same baked part.
         */
        private final List<ModelPart> parts;
        private final List<Anim> anims;
        /**
         * Scratch buffers handed to Anim.sample for each part, reused instead of allocated every
         * frame.
         */
        private final float[] rot = new float[3];
        private final float[] off = new float[3];

        AnimatedModel(ModelPart root, List<ModelPart> parts, List<Anim> anims) {
            super(root, RenderTypes::entityTranslucent);
            this.parts = parts;
            this.anims = anims;
        }

        @Override
        public void setupAnim(Unit unit) {
            // Baked models are cached and shared by every avatar wearing the item, so the pose is
            // reset first; otherwise the += below would stack each frame's offsets on top of the
            // previous ones.
            resetPose();
            float t = Anim.clock();
            for (int i = 0; i < parts.size(); i++) {
                Anim a = anims.get(i);
                // Parts without an animation keep their baked pose.
                if (a == Anim.NONE) continue;
                a.sample(t, rot, off);
                ModelPart p = parts.get(i);
                p.xRot += rot[0];
                p.yRot += rot[1];
                p.zRot += rot[2];
                p.x += off[0];
                p.y += off[1];
                p.z += off[2];
            }
        }
    }

    /** The pieces of one item model: its texture and animatable model parts. */
    public record Baked(Identifier texture, AnimatedModel world, AnimatedModel glow, AnimatedModel gui) {}

    /**
     * Entries are never removed, so each item's models and texture are built and uploaded once for
     * the life of the client.
     */
    private static final Map<String, Baked> MODELS = new HashMap<>();
    private static final Map<String, Identifier> ICONS = new HashMap<>();
    private static final int ICON_SIZE = 64;

    /**
     * Slot id, a slash, then item id, so items that share an id in different slots get separate
     * entries.
     */
    private static String key(CosmeticCatalog.Item item) {
        return item.slot().id() + "/" + item.id();
    }

    public static Baked get(CosmeticCatalog.Item item) {
        return MODELS.computeIfAbsent(key(item), k -> bake(item));
    }

    /** Rasterizes the item's texture atlas and builds its model parts. */
    private static Baked bake(CosmeticCatalog.Item item) {
        CosmeticAtlas atlas = CosmeticPreview.atlas(item);
        Identifier texture = Identifier.fromNamespaceAndPath("pridefen", "cosmetic/" + key(item));
        // Uploaded before the models are built; all three models sample this one texture.
        upload(texture, atlas.pixels, atlas.width, atlas.height, "Pridefen cosmetic " + item.id());

        // A model is null when no part passes its filter, for example world for an item made only
        // of glow parts.
        return new Baked(
            texture,
            model(item, atlas, p -> !p.glow()),
            model(item, atlas, CosmeticCatalog.Part::glow),
            model(item, atlas, p -> true)
        );
    }

    private static AnimatedModel model(CosmeticCatalog.Item item, CosmeticAtlas atlas,
                                       Predicate<CosmeticCatalog.Part> filter) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        List<String> names = new ArrayList<>();
        List<Anim> anims = new ArrayList<>();
        List<CosmeticCatalog.Part> parts = item.parts();
        for (int pi = 0; pi < parts.size(); pi++) {
            CosmeticCatalog.Part p = parts.get(pi);
            // Skipped parts still advance pi, so part names and atlas lookups use the index in the
            // full part list and match the one atlas shared by all three models; if only part 2
            // glows, the glow model holds a single child named part2.
            if (!filter.test(p)) continue;
            CubeListBuilder cubes = CubeListBuilder.create();
            for (int ci = 0; ci < p.cubes().size(); ci++) {
                CosmeticCatalog.Cube c = p.cubes().get(ci);
                cubes.texOffs(atlas.u(pi, ci), atlas.v(pi, ci))
                    .addBox(c.x(), c.y(), c.z(), c.w(), c.h(), c.d());
            }
            String name = "part" + pi;
            root.addOrReplaceChild(name, cubes,
                PartPose.offsetAndRotation(p.px(), p.py(), p.pz(), p.rx(), p.ry(), p.rz()));
            names.add(name);
            anims.add(p.anim());
        }
        if (names.isEmpty()) return null;
        // The layer is sized to the atlas, so cube texture offsets map onto the uploaded texture.
        ModelPart baked = LayerDefinition.create(mesh, atlas.width, atlas.height).bakeRoot();
        List<ModelPart> bakedParts = new ArrayList<>();
        // Children are fetched in the order they were added, keeping bakedParts aligned with
        // anims.
        for (String n : names) bakedParts.add(baked.getChild(n));
        return new AnimatedModel(baked, List.copyOf(bakedParts), List.copyOf(anims));
    }

    /** The item's icon, rasterized and uploaded once per item. */
    public static Identifier icon(CosmeticCatalog.Item item) {
        return ICONS.computeIfAbsent(key(item), k -> {
            Identifier id = Identifier.fromNamespaceAndPath("pridefen",
                "cosmetic_icon/" + k);
            // Icons are always ICON_SIZE pixels square and are uploaded under their own
            // cosmetic_icon path.
            upload(id, CosmeticPreview.icon(item, ICON_SIZE, 3),
                ICON_SIZE, ICON_SIZE, "Pridefen cosmetic icon " + item.id());
            return id;
        });
    }

    /**
     * argb is read row by row: pixel (x, y) is at y * width + x, so on a 64-wide icon pixel (2, 1)
     * is entry 66. The array must hold at least width * height values.
     */
    private static void upload(Identifier id, int[] argb, int width, int height, String label) {
        NativeImage image = new NativeImage(width, height, false);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setPixel(x, y, argb[y * width + x]);
            }
        }
        Minecraft.getInstance().getTextureManager()
            .register(id, new DynamicTexture(() -> label, image));
    }
}
