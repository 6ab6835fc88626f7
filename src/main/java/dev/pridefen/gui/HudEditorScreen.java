/*
 * Provides a full-screen editor for HUD layout. Each frame it dims the view, draws the enabled HUD
 * modules where they really sit, moves the dragged one under the cursor with snapping, and then
 * draws outline boxes, guide lines and two buttons. A click goes to a button or to the topmost
 * element under the last rendered mouse position and records the grab offset; any release ends the
 * drag. Positions are written straight to the modules while dragging, and closing saves the config
 * and returns to the parent screen. A static flag reports whether the editor is open.
 */
package dev.pridefen.gui;

import dev.pridefen.PridefenClient;
import dev.pridefen.config.ConfigManager;
import dev.pridefen.module.HudModule;
import dev.pridefen.module.Module;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** Full-screen editor for repositioning HUD elements: drag, edge/element snap guides, reset, done. */
public class HudEditorScreen extends Screen {
    private static final int ACCENT = 0xFF8B5CF6;
    private static final int TEXT = 0xFFF2F2F7;
    private static final int TEXT_DIM = 0xFF9A9AAC;

    private static final int SNAP = 5; // snap when within this many px of a guide
    private static final int PAD = 3;  // padding around an element's bounds

    /**
     * Static and shared by all instances; it is set on each render rather than in the constructor.
     */
    private static boolean active;
    private final Screen parent;
    private HudModule dragging;
    /**
     * Distance from the element's top-left corner to the cursor at grab time, so the grabbed point
     * stays under the cursor.
     */
    private int dragOffX, dragOffY;
    private int guideX = -1, guideY = -1; // active snap guides, -1 = none
    /**
     * Mouse position from the last render; click handling uses it instead of the event's
     * coordinates.
     */
    private int lastMouseX, lastMouseY;

    /** True while the editor is open. */
    public static boolean isActive() {
        return active;
    }

    public HudEditorScreen(Screen parent) {
        super(Component.literal("HUD Editor"));
        this.parent = parent;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        active = true;
        lastMouseX = mouseX;
        lastMouseY = mouseY;
        // dim, then draw every real HUD element so the layout is being edited live
        g.fill(0, 0, this.width, this.height, 0x40000000);
        List<HudModule> huds = enabledHuds();
        DeltaTracker dt = Minecraft.getInstance().getDeltaTracker();
        // Real modules are drawn first so the outline boxes are laid over them.
        for (HudModule h : huds) h.render(g, dt);

        // The drag is updated before the overlays, so boxes and guides show this frame's position.
        if (dragging != null) updateDrag(mouseX, mouseY, huds);

        // overlays
        HudModule hovered = dragging == null ? topAt(huds, mouseX, mouseY) : null;
        // No hover is computed while dragging, so only the dragged box is highlighted then.
        for (HudModule h : huds) {
            drawBox(g, h, h == dragging, h == hovered);
        }
        if (dragging != null) {
            if (guideX >= 0) g.fill(guideX, 0, guideX + 1, this.height, 0xAAFF6B8A);
            if (guideY >= 0) g.fill(0, guideY, this.width, guideY + 1, 0xAAFF6B8A);
        }

        centered(g, "HUD EDITOR", 10, ACCENT);
        centered(g, "Drag elements to move them  |  they snap to edges and each other", 24, TEXT_DIM);

        int[] reset = resetRect();
        int[] done = doneRect();
        button(g, reset, "Reset Positions", inside(mouseX, mouseY, reset));
        button(g, done, "Done", inside(mouseX, mouseY, done));
    }

    private void drawBox(GuiGraphicsExtractor g, HudModule h, boolean drag, boolean hover) {
        int x1 = h.getX() - PAD, y1 = h.getY() - PAD;
        int x2 = h.getX() + h.getWidth() + PAD, y2 = h.getY() + h.getHeight() + PAD;
        // Fill opacity is highest for the dragged box, lower when hovered, and lowest when idle.
        int fill = drag ? 0x558B5CF6 : (hover ? 0x338B5CF6 : 0x1A8B5CF6);
        int line = drag ? UI.ACCENT_LIGHT : (hover ? ACCENT : 0xAA8B5CF6);
        g.fill(x1, y1, x2, y2, fill);
        g.fill(x1, y1, x2, y1 + 1, line);
        g.fill(x1, y2 - 1, x2, y2, line);
        g.fill(x1, y1, x1 + 1, y2, line);
        g.fill(x2 - 1, y1, x2, y2, line);
        // The dragged element's label also shows its live coordinates.
        String label = drag ? h.getName() + "  " + h.getX() + ", " + h.getY() : h.getName();
        // The label goes above the box unless the box top is 12 px or less from the screen top, in
        // which case it goes below.
        int ly = y1 > 12 ? y1 - 11 : y2 + 3;
        // x is clamped to 2 so labels of elements at the left edge stay visible.
        g.text(font, label, Math.max(2, x1), ly, (drag || hover) ? TEXT : TEXT_DIM, true);
    }

    private void updateDrag(int mouseX, int mouseY, List<HudModule> huds) {
        HudModule h = dragging;
        int w = h.getWidth(), hh = h.getHeight();
        int nx = mouseX - dragOffX, ny = mouseY - dragOffY;

        // guide candidates: screen center/edges + other elements' padded edges and centers
        List<Integer> xs = new ArrayList<>(List.of(0, this.width / 2, this.width));
        List<Integer> ys = new ArrayList<>(List.of(0, this.height / 2, this.height));
        for (HudModule o : huds) {
            if (o == h) continue;
            int ox1 = o.getX() - PAD, ox2 = o.getX() + o.getWidth() + PAD;
            int oy1 = o.getY() - PAD, oy2 = o.getY() + o.getHeight() + PAD;
            // Midpoints use integer division, so odd spans round toward zero.
            xs.add(ox1); xs.add((ox1 + ox2) / 2); xs.add(ox2);
            ys.add(oy1); ys.add((oy1 + oy2) / 2); ys.add(oy2);
        }

        // One-element arrays let snap report the guide it chose; they stay -1 when nothing is
        // within range.
        int[] gx = {-1}, gy = {-1};
        nx = snap(nx, w, xs, gx);
        ny = snap(ny, hh, ys, gy);
        // Keeps the padded box on screen; for example, with a 320 px wide screen and an element
        // 100 px wide, x is held between 3 and 217.
        nx = Math.max(PAD, Math.min(nx, this.width - w - PAD));
        ny = Math.max(PAD, Math.min(ny, this.height - hh - PAD));
        guideX = gx[0];
        guideY = gy[0];
        // The module moves every frame, so there is no separate commit step on release.
        h.setPosition(nx, ny);
    }

    /** Snaps an element's padded left/center/right edges to the nearest guide within {@link #SNAP}. */
    private int snap(int pos, int size, List<Integer> targets, int[] guideOut) {
        // Offsets from pos to the padded left edge, the centre and the padded right edge; for
        // example, a size of 40 gives -3, 20 and 43.
        int[] offsets = {-PAD, size / 2, size + PAD};
        // Starting at SNAP + 1 accepts only distances of 5 or less, and the strict comparison
        // keeps the first candidate found on a tie.
        int bestDiff = SNAP + 1, bestPos = pos;
        for (int off : offsets) {
            int edge = pos + off;
            for (int t : targets) {
                int diff = Math.abs(edge - t);
                if (diff < bestDiff) {
                    bestDiff = diff;
                    // Example: with pos 98, size 40 and target 100, the left edge at 95 is 5 away,
                    // so bestPos becomes 103 and the padded left edge lands on 100.
                    bestPos = t - off;
                    guideOut[0] = t;
                }
            }
        }
        return bestPos;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Any click first ends a drag and hides the guides.
        dragging = null;
        guideX = guideY = -1;
        if (inside(lastMouseX, lastMouseY, resetRect())) {
            // Resets every HUD module, including disabled ones.
            for (Module m : PridefenClient.modules().all()) {
                if (m instanceof HudModule h) h.resetPosition();
            }
            return true;
        }
        if (inside(lastMouseX, lastMouseY, doneRect())) {
            onClose();
            return true;
        }
        // Buttons are checked first, so they win over an element lying under them.
        HudModule h = topAt(enabledHuds(), lastMouseX, lastMouseY);
        if (h != null) {
            dragging = h;
            dragOffX = lastMouseX - h.getX();
            dragOffY = lastMouseY - h.getY();
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Any release ends the drag and is always consumed.
        dragging = null;
        guideX = guideY = -1;
        return true;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        // consume drags while an element is being moved
        return dragging != null || super.mouseDragged(event, dragX, dragY);
    }

    @Override
    public void onClose() {
        // Saves the layout before switching back to the parent screen.
        ConfigManager.save(PridefenClient.modules());
        active = false;
        minecraft.setScreenAndShow(parent);
    }

    @Override
    public void removed() {
        // also clear when another screen replaces this one without onClose running
        active = false;
        super.removed();
    }

    // ---- helpers ----

    private List<HudModule> enabledHuds() {
        List<HudModule> out = new ArrayList<>();
        for (Module m : PridefenClient.modules().all()) {
            // Only enabled modules are included, in the order given by modules().all(), which is
            // also their drawing order.
            if (m.isEnabled() && m instanceof HudModule h) out.add(h);
        }
        return out;
    }

    /** Topmost (last in the list) HUD element under the point, or null. */
    private HudModule topAt(List<HudModule> huds, int mx, int my) {
        // Searching from the end finds the element drawn last, which is the one on top.
        for (int i = huds.size() - 1; i >= 0; i--) {
            HudModule h = huds.get(i);
            // The hit area includes the padding, matching the drawn box; the right and bottom
            // edges are exclusive.
            if (mx >= h.getX() - PAD && mx < h.getX() + h.getWidth() + PAD
                    && my >= h.getY() - PAD && my < h.getY() + h.getHeight() + PAD) {
                return h;
            }
        }
        return null;
    }

    private int[] resetRect() {
        // The two buttons form a centered 182 px group: Reset is 110 px wide, then an 8 px gap,
        // then Done at 64 px. Both are 20 px tall and sit 14 px above the bottom.
        int x = (this.width - 182) / 2;
        return new int[]{x, this.height - 34, x + 110, this.height - 14};
    }

    private int[] doneRect() {
        // 118 is the 110 px Reset width plus the 8 px gap.
        int x = (this.width - 182) / 2 + 118;
        return new int[]{x, this.height - 34, x + 64, this.height - 14};
    }

    private static boolean inside(int mx, int my, int[] r) {
        return mx >= r[0] && mx < r[2] && my >= r[1] && my < r[3];
    }

    private void button(GuiGraphicsExtractor g, int[] r, String label, boolean hover) {
        int bg = hover ? 0xFF2E2648 : 0xFF1B1B27;
        // Three fills draw the rectangle with its 1 px corners left out, giving a slightly rounded
        // look.
        g.fill(r[0], r[1] + 1, r[2], r[3] - 1, bg);
        g.fill(r[0] + 1, r[1], r[2] - 1, r[1] + 1, bg);
        g.fill(r[0] + 1, r[3] - 1, r[2] - 1, r[3], bg);
        // Centers the label in the button, then nudges it down by 1 px.
        g.text(this.font, label, r[0] + (r[2] - r[0] - this.font.width(label)) / 2,
                r[1] + (r[3] - r[1] - this.font.lineHeight) / 2 + 1, hover ? TEXT : 0xFFB4B4C6, false);
    }

    private void centered(GuiGraphicsExtractor g, String s, int y, int color) {
        g.text(this.font, s, (this.width - this.font.width(s)) / 2, y, color, true);
    }
}
