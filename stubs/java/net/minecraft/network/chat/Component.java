// Stand-in for the game's chat component: text with a style and appended siblings.
package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text, null);
    }

    static MutableComponent empty() {
        return literal("");
    }

    /** Resolved through the language table when read. */
    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key);
    }

    /** The plain text of this component and its siblings. */
    String getString();

    /** Every character in order, each with its own resolved style. */
    FormattedCharSequence getVisualOrderText();
}
