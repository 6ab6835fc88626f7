package dev.pridefen.module.impl;

import dev.pridefen.module.Setting;
import dev.pridefen.module.TextHudModule;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Remembers where the player last died and shows the coordinates plus
 * the distance back to that spot. It can also drop a little chat line
 * so the spot is easy to find in scrollback.
 */
public class DeathCoordsModule extends TextHudModule {
    private final Setting<Boolean> chat = addSetting("Message In Chat", true);

    private boolean wasDead;
    private int x;
    private int y;
    private int z;
    private ResourceKey<Level> dimension;

    public DeathCoordsModule() {
        super("Death Coords", "Remembers where you died and how far away it is.", 180, 202);
    }

    @Override
    public void onTick() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) {
            // Clearing the flag here lets the next death in a new world be caught.
            wasDead = false;
            return;
        }
        boolean dead = mc.player.isDeadOrDying();
        // This reacts only on the change to dead, so the spot is stored and the chat line sent
        // once per death, not every tick.
        if (dead && !wasDead) {
            // Block position of the player at the moment of death.
            x = mc.player.getBlockX();
            y = mc.player.getBlockY();
            z = mc.player.getBlockZ();
            dimension = mc.level.dimension();
            if (chat.get()) {
                mc.gui.hud.getChat().addClientSystemMessage(Component.literal("[Pridefen] ").withColor(0x8B5CF6)
                        .append(Component.literal("You died at " + x + " " + y + " " + z
                                + " (" + name(dimension) + ")").withColor(0xFFFFFF)));
            }
        }
        wasDead = dead;
    }

    @Override
    protected String text(Minecraft mc) {
        if (dimension == null || mc.player == null || mc.level == null) {
            // The sample text gives the editor something to place before any death is recorded.
            return editing() ? "Death: 0 64 0 (12m)" : null;
        }
        if (mc.level.dimension() != dimension) {
            // Distance in a different dimension is meaningless, nether
            // coords scale by 8 and the end is a different space entirely.
            return "Death: " + x + " " + y + " " + z + " (" + name(dimension) + ")";
        }
        // The distance is measured to the block's horizontal centre at foot height.
        double dist = Math.sqrt(mc.player.distanceToSqr(x + 0.5, y, z + 0.5));
        return "Death: " + x + " " + y + " " + z + " (" + Math.round(dist) + "m)";
    }

    private static String name(ResourceKey<Level> dim) {
        if (dim == Level.NETHER) {
            return "Nether";
        }
        if (dim == Level.END) {
            return "End";
        }
        if (dim == Level.OVERWORLD) {
            return "Overworld";
        }
        return BiomeModule.pretty(dim.toString());
    }
}
