package dev.pridefen.module;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Implemented by modules that render an overlay on the game screen. */
public interface ScreenOverlay {
    /**
     * Draws the overlay for one frame; delta carries frame timing.
     */
    void renderOverlay(GuiGraphicsExtractor graphics, DeltaTracker delta);
}
