// Stand-in for the game's clickable button base: a left click inside its bounds presses it.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {
    protected AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress();

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only a left click presses it; Enter and Space on a focused button do nothing here,
        // unlike the game, which presses it on those keys too.
        if (!active || event.button() != 0 || !isMouseOver(event.x(), event.y())) return false;
        onPress();
        return true;
    }

    /** A plain body with the message centred. */
    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        Font font = Minecraft.getInstance().font;
        String label = getMessage().getString();
        g.fill(x, y, x + width, y + height, active ? 0xFF404040 : 0xFF202020);
        g.text(font, label, x + (width - font.width(label)) / 2, y + (height - 8) / 2, active ? 0xFFFFFFFF : 0xFFA0A0A0, true);
    }
}
