/*
 * Base for panel screens: each frame it draws a dimmed scrim, a bordered card with a header and
 * close button, then hands the card's content to the subclass's renderPanel. Click targets are
 * rebuilt on every render as pill, accentPill, drawBox and the close button draw, and mouseClicked
 * tests them newest first. Edit boxes made with addBox are tracked so clicks elsewhere can drop
 * their focus. Until the first render there are no targets, so early clicks do nothing.
 */
package dev.pridefen.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/** Common layout for Pridefen's panel screens: a dimmed scrim, a centered
 *  rounded card with a header, and tracked click targets. Subclasses draw
 *  their content via {@link #renderPanel} and register interactions through
 *  {@link #pill} / {@link #hit}. */
public abstract class PanelScreen extends Screen {
    protected static final int PANEL = 0xF0101018;
    protected static final int HEADER = 0xFF15151F;
    protected static final int SIDEBAR_BG = 0xFF0C0C13;
    protected static final int BORDER = 0xFF262634;
    protected static final int CARD = 0xFF171722;
    protected static final int CARD_HOVER = 0xFF1E1E2C;
    protected static final int HEADER_H = 32;

    protected final Screen parent;
    /**
     * Filled in draw order during rendering, so later entries sit on top and are tested first.
     */
    private final List<Hit> hits = new ArrayList<>();
    private final List<EditBox> boxes = new ArrayList<>();

    /**
     * Mouse position seen by the latest render; hover checks in pill and accentPill and the click
     * fallback both read it.
     */
    protected int lastMouseX;
    protected int lastMouseY;

    protected PanelScreen(String title, Screen parent) {
        super(Component.literal(title));
        this.parent = parent;
    }

    public Screen parent() { return parent; }

    /**
     * Keeps a 12px margin on each side, capped at 620; a 500-wide screen gives 476, an 800-wide
     * one gives 620, which panelX centers at (800-620)/2 = 90.
     */
    protected int panelWidth() { return Math.min(width - 24, 620); }
    protected int panelHeight() { return Math.min(height - 24, 360); }
    protected int panelX() { return (width - panelWidth()) / 2; }
    protected int panelY() { return (height - panelHeight()) / 2; }

    /** Title shown in the header next to the "PRIDEFEN" label. */
    protected abstract String headerTitle();

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        super.extractRenderState(g, mouseX, mouseY, delta);
        // Targets from the previous frame are discarded here, so anything not drawn this frame
        // cannot be clicked.
        hits.clear();
        lastMouseX = mouseX;
        lastMouseY = mouseY;

        g.fill(0, 0, width, height, 0x70000000);

        int px = panelX(), py = panelY(), pw = panelWidth(), ph = panelHeight();
        // Border + rounded body.
        UI.round(g, px - 1, py - 1, px + pw + 1, py + ph + 1, BORDER);
        UI.round(g, px, py, px + pw, py + ph, PANEL);
        // Header band with a 1px border line beneath it.
        g.fill(px + 1, py + 1, px + pw - 1, py + HEADER_H, HEADER);
        g.fill(px, py + HEADER_H, px + pw, py + HEADER_H + 1, BORDER);
        g.text(font, "PRIDEFEN", px + 14, py + 12, UI.ACCENT, true);
        g.text(font, headerTitle(), px + 14 + font.width("PRIDEFEN") + 5, py + 12, UI.TEXT_DIM, false);

        // Close button.
        int cx = px + pw - 26, cy = py + 8;
        boolean hovered = UI.inside(mouseX, mouseY, cx, cy, cx + 16, cy + 16);
        UI.round(g, cx, cy, cx + 16, cy + 16, hovered ? 0xFF3A2030 : 0xFF1E1E2A);
        centered(g, "x", cx, cy, 16, 16, hovered ? 0xFFFF6B8A : UI.TEXT_DIM);
        // Registered before renderPanel runs, so a subclass target drawn over the close button
        // wins the click.
        hit(cx, cy, cx + 16, cy + 16, this::onClose);

        renderPanel(g, mouseX, mouseY, delta);
    }

    protected abstract void renderPanel(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta);

    /** Standard pill button — dark fill, hover state, centered label. */
    protected void pill(GuiGraphicsExtractor g, int x, int y, int w, int h, String label, Runnable action) {
        boolean hover = UI.inside(lastMouseX, lastMouseY, x, y, x + w, y + h);
        UI.round(g, x, y, x + w, y + h, hover ? 0xFF2E2648 : 0xFF1F1F2C);
        centered(g, label, x, y, w, h, hover ? UI.TEXT : 0xFFB4B4C6);
        hit(x, y, x + w, y + h, action);
    }

    /** Bright filled button for the primary action of a screen. */
    protected void accentPill(GuiGraphicsExtractor g, int x, int y, int w, int h, String label, Runnable action) {
        boolean hover = UI.inside(lastMouseX, lastMouseY, x, y, x + w, y + h);
        UI.round(g, x, y, x + w, y + h, hover ? 0xFF7C4FE6 : UI.ACCENT_DARK);
        centered(g, label, x, y, w, h, UI.TEXT);
        hit(x, y, x + w, y + h, action);
    }

    protected void centered(GuiGraphicsExtractor g, String text, int x, int y, int w, int h, int color) {
        // Centers by measured width, e.g. a 20px label in a 60px box starts 20px in; the extra 1
        // nudges the text down a pixel.
        g.text(font, text, x + (w - font.width(text)) / 2, y + (h - font.lineHeight) / 2 + 1, color, false);
    }

    protected String trim(String s, int maxWidth) {
        if (font.width(s) <= maxWidth) return s;
        String t = s;
        while (!t.isEmpty() && font.width(t + "...") > maxWidth) t = t.substring(0, t.length() - 1);
        return t + "...";
    }

    protected void hit(int x1, int y1, int x2, int y2, Runnable action) {
        hits.add(new Hit(x1, y1, x2, y2, action));
    }

    // ---- inputs ----
    protected EditBox addBox(String hint, int maxLength) {
        // Position and width here are overwritten by drawBox on every frame.
        EditBox box = new EditBox(font, 0, 0, 100, 18, Component.literal(hint));
        box.setHint(Component.literal(hint));
        box.setMaxLength(maxLength);
        addWidget(box);
        boxes.add(box);
        return box;
    }

    protected void drawBox(GuiGraphicsExtractor g, EditBox box, int x, int y, int w, int mouseX, int mouseY, float delta) {
        box.setX(x);
        box.setY(y);
        box.setWidth(w);
        // The box's own target focuses it and unfocuses every other tracked box.
        hit(x, y, x + w, y + box.getHeight(), () -> focusBox(box));
        box.extractRenderState(g, mouseX, mouseY, delta);
    }

    protected void focusBox(EditBox box) {
        for (EditBox other : boxes) if (other != box) other.setFocused(false);
        box.setFocused(true);
        setFocused(box);
    }

    private void unfocusBoxes() {
        for (EditBox box : boxes) box.setFocused(false);
        setFocused(null);
    }

    @Override
    protected void clearWidgets() {
        super.clearWidgets();
        // Keeps the tracked boxes in step with the widget list, so stale boxes from before a
        // rebuild are not unfocused or hit-tested.
        boxes.clear();
    }

    // ---- input routing ----
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (event.button() == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            boolean handled = handleClick(event.x(), event.y());
            // If the event position missed every target, fall back to the
            // last hover position.
            if (!handled && (event.x() != lastMouseX || event.y() != lastMouseY)) {
                handleClick(lastMouseX, lastMouseY);
            }
        }
        // Every click is reported as handled, whatever the button, and super.mouseClicked is never
        // called, so boxes get focus only through their registered targets.
        return true;
    }

    private boolean handleClick(double mx, double my) {
        for (int i = hits.size() - 1; i >= 0; i--) { // last drawn wins
            Hit h = hits.get(i);
            if (UI.inside(mx, my, h.x1, h.y1, h.x2, h.y2)) {
                // Focus is cleared only when the click lands outside every edit box, so a click on
                // a box's target keeps focusBox in charge.
                if (boxes.stream().noneMatch(b -> UI.inside(mx, my, b.getX(), b.getY(),
                        b.getX() + b.getWidth(), b.getY() + b.getHeight()))) {
                    unfocusBoxes();
                }
                h.action.run();
                return true;
            }
        }
        // A click that misses every target drops focus from all boxes.
        unfocusBoxes();
        return false;
    }

    @Override
    public void onClose() {
        minecraft.setScreenAndShow(parent);
    }

    @Override
    public boolean isPauseScreen() { return false; }

    private record Hit(int x1, int y1, int x2, int y2, Runnable action) {}
}
