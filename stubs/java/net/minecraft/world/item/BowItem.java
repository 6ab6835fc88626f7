// Stand-in for the game's bow: how far a bow is drawn after some ticks of use.
package net.minecraft.world.item;

public final class BowItem {
    private BowItem() {
    }

    /** 0 to 1; full draw after 20 ticks. */
    public static float getPowerForTime(int ticks) {
        float t = ticks / 20f;
        return Math.min(1f, (t * t + t * 2f) / 3f);
    }
}
