// Stand-in for the game's disconnected screen: shows the reason and returns to its parent.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class DisconnectedScreen extends Screen {
    private final Screen parent;
    private final Component reason;

    public DisconnectedScreen(Screen parent, Component title, Component reason) {
        super(title);
        this.parent = parent;
        this.reason = reason;
    }

    /**
     * Adds no button back to the parent, unlike the game.
     */
    @Override
    protected void init() {
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        g.text(font, title.getString(), (width - font.width(title.getString())) / 2, height / 2 - 30, 0xFFAAAAAA, true);
        g.text(font, reason.getString(), (width - font.width(reason.getString())) / 2, height / 2 - 15, 0xFFFFFFFF, true);
        super.extractRenderState(g, mouseX, mouseY, delta);
    }

    @Override
    public void onClose() {
        minecraft.setScreenAndShow(parent);
    }
}
