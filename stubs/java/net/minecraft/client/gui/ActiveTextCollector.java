// Stand-in for the game's collector of drawn text lines (used to find clickable chat text).
package net.minecraft.client.gui;

import org.joml.Matrix3x2f;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public interface ActiveTextCollector {
    Parameters defaultParameters();

    void defaultParameters(Parameters parameters);

    void accept(TextAlignment alignment, int x, int y, Parameters params, FormattedCharSequence text);

    void acceptScrolling(Component text, int x, int left, int right, int top, int bottom, Parameters params);

    record Parameters(Matrix3x2f pose) {}
}
