// Stand-in for the game's checkbox: a button that toggles when pressed.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Checkbox extends AbstractButton {
    private boolean selected;

    public Checkbox(int x, int y, int width, int height, Component message, boolean selected) {
        super(x, y, width, height, message);
        this.selected = selected;
    }

    @Override
    public void onPress() {
        selected = !selected;
    }

    public boolean selected() {
        return selected;
    }
}
