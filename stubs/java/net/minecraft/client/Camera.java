// Stand-in for the game's camera: takes its angles from the entity it follows.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class Camera {
    private float yRot, xRot;

    /**
     * The detached and mirror flags are ignored, unlike the game.
     */
    public void setup(Level level, Entity entity, boolean detached, boolean mirror, float partialTick) {
        setRotation(entity.getYRot(partialTick), entity.getXRot());
    }

    protected void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }
}
