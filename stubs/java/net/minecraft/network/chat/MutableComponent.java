// Stand-in for the game's mutable chat component.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.util.FormattedCharSequence;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key) {
        this.text = text;
        this.key = key;
    }

    public Style getStyle() {
        return style;
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    public MutableComponent withColor(int rgb) {
        return withStyle(s -> s.withColor(rgb));
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    private String contents() {
        return text != null ? text : I18n.get(key);
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(contents());
        for (Component c : siblings) out.append(c.getString());
        return out.toString();
    }

    @Override
    public FormattedCharSequence getVisualOrderText() {
        // Characters always come out in logical order here; the game reorders them through its
        // language for right-to-left text.
        return visual(Style.EMPTY);
    }

    /** Own text in this style over the parent's, then the siblings inheriting it. */
    private FormattedCharSequence visual(Style parent) {
        Style own = style.applyTo(parent);
        List<FormattedCharSequence> parts = new ArrayList<>();
        parts.add(FormattedCharSequence.forward(contents(), own));
        for (Component c : siblings) {
            parts.add(c instanceof MutableComponent m ? m.visual(own) : FormattedCharSequence.forward(c.getString(), own));
        }
        return FormattedCharSequence.composite(parts);
    }
}
