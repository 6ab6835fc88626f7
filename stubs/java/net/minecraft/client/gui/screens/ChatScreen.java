// Stand-in for the game's chat screen: hands clicked chat components on, otherwise a plain screen.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

public class ChatScreen extends Screen {
    /**
     * No input field is added, unlike the game's chat screen, where messages are typed and sent.
     */
    public ChatScreen() {
        super(Component.literal("Chat"));
    }

    /** A click on styled chat text hands its click event on; false when the text has none. */
    public boolean handleComponentClicked(Style style) {
        if (style == null || style.getClickEvent() == null) return false;
        handleClickEvent(minecraft, style.getClickEvent());
        return true;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        super.extractRenderState(g, mouseX, mouseY, delta);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public void removed() {
    }
}
