// Stand-in for the game's font: a fixed 6 px advance per character and 9 px lines.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int ADVANCE = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        // Every code point counts 6 px here, § formatting codes included; the game measures each
        // glyph and skips formatting codes.
        return text.codePointCount(0, text.length()) * ADVANCE;
    }

    public int width(FormattedCharSequence text) {
        return width(plain(text));
    }

    /** The longest prefix that fits in the width. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int n = Math.min(text.codePointCount(0, text.length()), Math.max(0, maxWidth / ADVANCE));
        return text.substring(0, text.offsetByCodePoints(0, n));
    }

    /** Wraps at the last space that fits (or mid-word when none does) and at line breaks; styles are kept. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<Integer> chars = new ArrayList<>();
        List<Style> styles = new ArrayList<>();
        text.getVisualOrderText().accept((index, style, codepoint) -> {
            chars.add(codepoint);
            styles.add(style);
            return true;
        });
        int perLine = Math.max(1, maxWidth / ADVANCE), start = 0, space = -1;
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (int i = 0; i < chars.size(); i++) {
            if (chars.get(i) == '\n') {
                lines.add(slice(chars, styles, start, i));
                start = i + 1;
                space = -1;
                continue;
            }
            if (chars.get(i) == ' ') space = i;
            if (i - start + 1 > perLine) {
                boolean atSpace = space > start;
                lines.add(slice(chars, styles, start, atSpace ? space : i));
                start = atSpace ? space + 1 : i;
                space = -1;
            }
        }
        lines.add(slice(chars, styles, start, chars.size()));
        return lines;
    }

    private static FormattedCharSequence slice(List<Integer> chars, List<Style> styles, int from, int to) {
        List<FormattedCharSequence> parts = new ArrayList<>();
        for (int i = from; i < to; i++) parts.add(FormattedCharSequence.codepoint(chars.get(i), styles.get(i)));
        return FormattedCharSequence.composite(parts);
    }

    /** Host side: the characters of a sequence as a String. */
    public static String plain(FormattedCharSequence text) {
        StringBuilder sb = new StringBuilder();
        text.accept((index, style, codepoint) -> {
            sb.appendCodePoint(codepoint);
            return true;
        });
        return sb.toString();
    }
}
