// Stand-in for the game's text field: text, focus, max length, hint and responder; takes typed characters and Backspace.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Component hint;
    private Consumer<String> responder;
    private boolean bordered = true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** Cut to the max length; tells the responder. */
    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) responder.accept(value);
    }

    public String getValue() { return value; }
    public void setMaxLength(int maxLength) { this.maxLength = maxLength; }
    public void setHint(Component hint) { this.hint = hint; }
    public void setResponder(Consumer<String> responder) { this.responder = responder; }
    public void setBordered(boolean bordered) { this.bordered = bordered; }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        return visible && event.button() == 0 && isMouseOver(event.x(), event.y());
    }

    /** Appends a typed character while focused and below the max length. */
    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!isFocused() || !active) return false;
        String c = Character.toString(event.codepoint());
        // Always appends at the end and takes any code point, unlike the game's box, which inserts
        // at a cursor, replaces a selection and filters out disallowed characters.
        if (value.length() + c.length() <= maxLength) setValue(value + c);
        return true;
    }

    /** Backspace (259) removes the last character while focused. */
    @Override
    public boolean keyPressed(KeyEvent event) {
        // Only Backspace is handled; arrows, Home, End, Delete and the copy and paste shortcuts do
        // nothing here, unlike the game.
        if (!isFocused() || event.input() != 259) return false;
        if (!value.isEmpty()) setValue(value.substring(0, value.offsetByCodePoints(value.length(), -1)));
        return true;
    }

    /** The border when bordered, then the text, or the hint while empty and unfocused. */
    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        if (bordered) g.fill(x - 1, y - 1, x + width + 1, y + height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        int ty = bordered ? y + (height - 8) / 2 : y;
        int tx = bordered ? x + 4 : x;
        if (value.isEmpty() && !isFocused() && hint != null) g.text(font, hint.getString(), tx, ty, 0xFF808080, false);
        else g.text(font, value, tx, ty, 0xFFE0E0E0, true);
    }
}
