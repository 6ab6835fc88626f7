// Stand-in for the client's level: dimension, clock, light, biome, hardcore flag and tick rate.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;

public class ClientLevel extends Level {
    public static final Component DEFAULT_QUIT_MESSAGE = Component.literal("Quitting");

    public ResourceKey<Level> dimension = Level.OVERWORLD;
    /** Overworld clock in ticks; 24000 make a day. */
    public long dayTime;
    /** Light levels (0-15) reported for every position. */
    public int blockLight, skyLight = 15;
    /** Biome reported for every position. */
    public Identifier biome = Identifier.fromNamespaceAndPath("minecraft", "plains");
    public final LevelData levelData = new LevelData();
    public final TickRateManager tickRateManager = new TickRateManager();

    @Override
    public boolean isClientSide() {
        return true;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public long getOverworldClockTime() {
        return dayTime;
    }

    public int getBrightness(LightLayer layer, BlockPos pos) {
        return layer == LightLayer.BLOCK ? blockLight : skyLight;
    }

    public BiomeHolder getBiome(BlockPos pos) {
        return new BiomeHolder(biome);
    }

    public LevelData getLevelData() {
        return levelData;
    }

    public TickRateManager tickRateManager() {
        return tickRateManager;
    }

    public record BiomeHolder(Identifier id) {
        public String getRegisteredName() {
            return id.toString();
        }
    }

    public static class LevelData {
        public boolean hardcore;

        public boolean isHardcore() {
            return hardcore;
        }
    }

    public static class TickRateManager {
        /** Ticks per second. */
        public float tickrate = 20f;

        public float tickrate() {
            return tickrate;
        }
    }
}
