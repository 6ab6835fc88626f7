// Stand-in for the game's frame timing: the partial tick the host sets.
package net.minecraft.client;

public class DeltaTracker {
    /** Fraction of the way to the next tick; 1 means the state of the last tick. */
    public float partialTick = 1f;

    /**
     * The argument is ignored here; the game's tracker uses it.
     */
    public float getGameTimeDeltaPartialTick(boolean runsNormally) {
        return partialTick;
    }
}
