// Stand-in for the game's key binding: held state and queued presses, driven by the host through set().
package net.minecraft.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.chat.Component;

/** Key codes are GLFW key codes; negative codes stand for mouse buttons (-1 left, -2 right: -1 - button). */
public class KeyMapping implements Comparable<KeyMapping> {
    private static final List<KeyMapping> ALL = new CopyOnWriteArrayList<>();

    private final String name;
    private final int key;
    private final Category category;
    private boolean down;
    private int clicks;

    public KeyMapping(String name, int defaultKey, Category category) {
        this.name = name;
        this.key = defaultKey;
        this.category = category;
        ALL.add(this);
    }

    /** Host side: presses (counting one click) or releases every mapping bound to the code. */
    public static void set(int key, boolean down) {
        for (KeyMapping m : ALL) {
            if (m.key != key) continue;
            if (down && !m.down) m.clicks++;
            m.down = down;
        }
    }

    public boolean isDown() {
        return down;
    }

    /** True once per press not yet consumed. */
    public boolean consumeClick() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    public String getName() {
        return name;
    }

    public Category getCategory() {
        return category;
    }

    public Component getTranslatedKeyMessage() {
        String text;
        if ((key >= 'A' && key <= 'Z') || (key >= '0' && key <= '9')) text = String.valueOf((char) key);
        else text = switch (key) {
            case -1 -> "Left Button";
            case -2 -> "Right Button";
            case 257 -> "Enter";
            case 256 -> "Escape";
            case 259 -> "Backspace";
            case 32 -> "Space";
            case 342 -> "Left Alt";
            case 344 -> "Right Shift";
            // Codes outside this short table read as Key plus the number here, unlike the game,
            // which names every key.
            default -> "Key " + key;
        };
        return Component.literal(text);
    }

    /** Sorted by category, then by name. */
    @Override
    public int compareTo(KeyMapping o) {
        int c = category.compareTo(o.category);
        return c != 0 ? c : name.compareTo(o.name);
    }

    public enum Category {
        MOVEMENT, GAMEPLAY, MISC
    }
}
