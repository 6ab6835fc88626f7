// Stand-in for the game's chat box: keeps its lines and reports the visible ones to a text collector.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.gui.ActiveTextCollector;
import net.minecraft.client.gui.TextAlignment;
import net.minecraft.network.chat.Component;

public class ChatComponent {
    /** Lines shown at once, newest at the bottom. */
    public static final int VISIBLE_LINES = 10;
    public final List<Component> lines = new CopyOnWriteArrayList<>();

    public void addMessage(Component message) {
        // Every line is kept, unlike the game's chat, which drops the oldest messages past 100.
        lines.add(message);
    }

    public void addClientSystemMessage(Component message) {
        addMessage(message);
    }

    /** Each visible line at x 4, in 9 px rows upwards from 40 px above the bottom, newest lowest. */
    public void captureClickableText(ActiveTextCollector collector, int screenHeight, int guiTicks, DisplayMode mode) {
        int shown = Math.min(VISIBLE_LINES, lines.size());
        for (int i = 0; i < shown; i++) {
            Component line = lines.get(lines.size() - 1 - i);
            collector.accept(TextAlignment.LEFT, 4, screenHeight - 40 - (i + 1) * 9, collector.defaultParameters(),
                    line.getVisualOrderText());
        }
    }

    public enum DisplayMode {
        FOREGROUND, BACKGROUND
    }
}
