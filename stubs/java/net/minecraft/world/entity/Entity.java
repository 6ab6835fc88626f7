// Stand-in for the game's entity: position, rotation and size the mod reads.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    /** Position now and at the previous tick. */
    public double x, y, z, xo, yo, zo;
    /** Yaw (0 south, 90 west, 180 north, -90 east) and pitch, in degrees. */
    public float yRot, xRot;
    public float width = 0.6f, height = 1.8f, eyeHeight = 1.62f;
    public UUID uuid = UUID.randomUUID();
    public Component name = Component.literal("Entity");
    public boolean removed;

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockY() {
        return (int) Math.floor(y);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    public BlockPos blockPosition() {
        return new BlockPos(getBlockX(), getBlockY(), getBlockZ());
    }

    public float getYRot() {
        return yRot;
    }

    /** No interpolation between ticks here: the current yaw. */
    public float getYRot(float partialTick) {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    /** Mouse look: turns by the mouse movement, 0.15 degrees per unit, pitch held within -90..90. */
    public void turn(double yRotDelta, double xRotDelta) {
        yRot += (float) yRotDelta * 0.15f;
        xRot = Math.max(-90f, Math.min(90f, xRot + (float) xRotDelta * 0.15f));
    }

    public UUID getUUID() {
        return uuid;
    }

    public Component getName() {
        return name;
    }

    public boolean isRemoved() {
        return removed;
    }

    public boolean isAlive() {
        return !removed;
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceTo(Entity other) {
        // Returns a double; the game's version returns a float.
        return Math.sqrt(distanceToSqr(other.x, other.y, other.z));
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, y + eyeHeight, z);
    }

    public AABB getBoundingBox() {
        return new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }
}
