// Stand-in for the game's level: the dimension keys and which side it runs on.
package net.minecraft.world.level;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Level {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    private static ResourceKey<Level> key(String path) {
        return new ResourceKey<>(Identifier.fromNamespaceAndPath("minecraft", path));
    }

    public boolean isClientSide() {
        // Always false; the game's client-side level answers true.
        return false;
    }

    /** Rain and thunder strength, 0 (none) to 1. */
    public float rainLevel, thunderLevel;

    public float getRainLevel(float partialTick) {
        // partialTick is ignored; the game blends the previous and current tick.
        return rainLevel;
    }

    public float getThunderLevel(float partialTick) {
        return thunderLevel;
    }
}
