/*
 * Every frame rebuilds the whole layout from the current state: the sidebar tabs, then either the
 * module list or one module's settings. Click actions are handed to hit and the pill helpers as
 * each control is drawn. Navigation state is just category, selected and scroll. select resets
 * scroll, and clampScroll keeps it inside the list drawn this frame and records maxScroll for the
 * wheel handler and the scrollbar. Edits go straight to the Module and Setting objects, and the
 * config is written only from onClose.
 */
package dev.pridefen.gui;

import dev.pridefen.PridefenClient;
import dev.pridefen.config.ConfigManager;
import dev.pridefen.module.Module;
import dev.pridefen.module.Setting;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

/**
 * The Pridefen settings screen: the module categories in a column on the left, the chosen
 * category's modules with an on/off pill each on the right. Clicking a module row swaps the list
 * for that module's visible settings. The HUD editor is a pill in the sidebar footer, and closing
 * the screen saves the config.
 */
public class PridefenScreen extends PanelScreen {
    /**
     * Sidebar width, module row height, setting row height and the gap between rows, all in
     * pixels.
     */
    private static final int SIDEBAR_W = 112;
    private static final int ROW_H = 34;
    private static final int SETTING_H = 22;
    private static final int ROW_GAP = 5;
    /** Width of a setting's controls: a choice pill, or "-", the value and "+". */
    private static final int CONTROL_W = 96;

    private Module.Category category = Module.Category.HUD;
    /** Module whose settings are shown; null shows the category's module list. */
    private Module selected;
    /**
     * Index of the first visible row, shared by both lists; select sets it to 0 on every switch.
     */
    private int scroll;
    /**
     * Largest valid scroll, recomputed by clampScroll each frame.
     */
    private int maxScroll;

    public PridefenScreen(Screen parent) {
        super("Pridefen Settings", parent);
    }

    @Override
    protected String headerTitle() { return "SETTINGS"; }

    @Override
    protected void renderPanel(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        int px = panelX(), py = panelY(), pw = panelWidth(), ph = panelHeight();
        int headerBottom = py + HEADER_H;
        int sidebarRight = px + SIDEBAR_W;

        g.fill(px + 1, headerBottom + 1, sidebarRight, py + ph - 1, SIDEBAR_BG);
        g.fill(sidebarRight, headerBottom + 1, sidebarRight + 1, py + ph - 1, BORDER);

        Module.Category[] categories = Module.Category.values();
        for (int i = 0; i < categories.length; i++) {
            Module.Category c = categories[i];
            int x1 = px + 8, x2 = sidebarRight - 8;
            // Tabs are 24 px tall on a 28 px pitch, as in the social screen.
            int y1 = headerBottom + 12 + i * 28, y2 = y1 + 24;
            // The third tab (i = 2) spans headerBottom + 68 to headerBottom + 92.
            boolean active = c == category;
            if (active) {
                UI.round(g, x1, y1, x2, y2, 0x338B5CF6);
                g.fill(x1, y1 + 4, x1 + 2, y2 - 4, UI.ACCENT);
            } else if (UI.inside(mouseX, mouseY, x1, y1, x2, y2)) {
                UI.round(g, x1, y1, x2, y2, 0x14FFFFFF);
            }
            g.text(font, label(c), x1 + 12, y1 + 8, active ? UI.TEXT : 0xFFA6A6B8, false);
            // A tab click also leaves any module's settings, since select is passed null.
            hit(x1, y1, x2, y2, () -> select(c, null));
        }
        // Pinned 28 px above the panel bottom; the HUD editor gets this screen as its parent.
        pill(g, px + 8, py + ph - 28, SIDEBAR_W - 16, 20, "HUD Editor",
                () -> minecraft.setScreenAndShow(new HudEditorScreen(this)));

        int cx1 = sidebarRight + 14, cx2 = px + pw - 18;
        int top = headerBottom + 10, bottom = py + ph - 10;
        if (selected == null) renderModules(g, mouseX, mouseY, cx1, cx2, top, bottom);
        else renderSettings(g, mouseX, mouseY, cx1, cx2, top, bottom);
    }

    private static String label(Module.Category c) {
        return switch (c) {
            case HUD -> "HUD";
            case PVP -> "PvP";
            // Other categories keep a capital first letter and lower-case the rest, so a constant
            // named WORLD would read World.
            default -> c.name().charAt(0) + c.name().substring(1).toLowerCase(Locale.ROOT);
        };
    }

    private void select(Module.Category c, Module m) {
        category = c;
        selected = m;
        scroll = 0;
    }

    private void renderModules(GuiGraphicsExtractor g, int mouseX, int mouseY, int cx1, int cx2, int top, int bottom) {
        List<Module> modules = new ArrayList<>();
        // Modules keep the registry's order, filtered to the current category.
        for (Module m : PridefenClient.modules().all()) if (m.getCategory() == category) modules.add(m);
        int step = ROW_H + ROW_GAP;
        // Adding one ROW_GAP counts the last row without a trailing gap: 200 px gives (200 + 5) /
        // 39 = 5 rows. At least one row is drawn even when none fit.
        int visible = Math.max(1, (bottom - top + ROW_GAP) / step);
        clampScroll(modules.size(), visible);
        for (int i = 0; i < visible && scroll + i < modules.size(); i++) {
            Module m = modules.get(scroll + i);
            int y = top + i * step;
            boolean hover = UI.inside(mouseX, mouseY, cx1, y, cx2, y + ROW_H);
            UI.round(g, cx1, y, cx2, y + ROW_H, hover ? CARD_HOVER : CARD);
            // The row opens the module's settings; the pill is registered later, so it wins clicks
            // on itself.
            hit(cx1, y, cx2, y + ROW_H, () -> select(category, m));
            // The 36 px on/off pill ends 8 px inside the card's right edge.
            int pillX = cx2 - 8 - 36;
            g.text(font, m.getName(), cx1 + 10, y + 7, UI.TEXT, false);
            // The description is trimmed so it ends before the pill.
            g.text(font, trim(m.getDescription(), pillX - cx1 - 18), cx1 + 10, y + 19, UI.TEXT_DIM, false);
            onOff(g, pillX, y + (ROW_H - 16) / 2, 16, m.isEnabled(), () -> m.setEnabled(!m.isEnabled()));
        }
        drawScrollbar(g, cx2 + 5, top, bottom, modules.size(), visible);
    }

    private void renderSettings(GuiGraphicsExtractor g, int mouseX, int mouseY, int cx1, int cx2, int top, int bottom) {
        Module m = selected;
        pill(g, cx1, top, 44, 16, "< Back", () -> select(category, null));
        // Leaves room for the back pill on the left and the on/off pill on the right.
        g.text(font, trim(m.getName(), cx2 - cx1 - 100), cx1 + 54, top + 5, UI.TEXT, false);
        onOff(g, cx2 - 36, top, 16, m.isEnabled(), () -> m.setEnabled(!m.isEnabled()));

        List<Setting<?>> settings = new ArrayList<>();
        for (Setting<?> s : m.getSettings()) if (!s.isHidden()) settings.add(s);
        // The list starts below the header row of back pill, title and toggle.
        int listTop = top + 26, step = SETTING_H + ROW_GAP;
        if (settings.isEmpty()) g.text(font, "This module has no settings.", cx1, listTop + 4, UI.TEXT_DIM, false);
        int visible = Math.max(1, (bottom - listTop + ROW_GAP) / step);
        clampScroll(settings.size(), visible);
        for (int i = 0; i < visible && scroll + i < settings.size(); i++) {
            Setting<?> s = settings.get(scroll + i);
            int y = listTop + i * step;
            UI.round(g, cx1, y, cx2, y + SETTING_H, UI.inside(mouseX, mouseY, cx1, y, cx2, y + SETTING_H) ? CARD_HOVER : CARD);
            g.text(font, trim(s.getName(), cx2 - cx1 - CONTROL_W - 24), cx1 + 10, y + 8, UI.TEXT, false);
            // Controls end 3 px inside the card and are 16 px tall.
            control(g, s, cx2 - 3, y + 3, SETTING_H - 6);
        }
        drawScrollbar(g, cx2 + 5, listTop, bottom, settings.size(), visible);
    }

    /** Draws the editor for one setting, ending at right: a choice cycles, a boolean toggles, a number steps. */
    @SuppressWarnings("unchecked")
    private void control(GuiGraphicsExtractor g, Setting<?> s, int right, int y, int h) {
        Object v = s.get();
        // Choice is checked first, so a choice setting is cycled even when its value is a Boolean
        // or a Number.
        if (s.isChoice()) {
            pill(g, right - CONTROL_W, y, CONTROL_W, h, trim(String.valueOf(v), CONTROL_W - 6), () -> s.cycle(1));
        } else if (v instanceof Boolean b) {
            Setting<Boolean> bs = (Setting<Boolean>) s;
            onOff(g, right - 36, y, h, b, () -> bs.set(!bs.get()));
        } else if (v instanceof Number) {
            pill(g, right - CONTROL_W, y, 16, h, "-", () -> step(s, -1));
            // Doubles show two decimals with a dot whatever the locale, so 0.5 reads 0.50; other
            // numbers print as they are.
            String text = v instanceof Double d ? String.format(Locale.ROOT, "%.2f", d) : String.valueOf(v);
            // The value is centered in the 64 px between the two 16 px buttons.
            centered(g, text, right - CONTROL_W + 16, y, CONTROL_W - 32, h, UI.TEXT);
            pill(g, right - 16, y, 16, h, "+", () -> step(s, 1));
        } else {
            // Any other value type is shown read-only and right-aligned.
            String text = trim(String.valueOf(v), CONTROL_W);
            g.text(font, text, right - font.width(text), y + 4, UI.TEXT_DIM, false);
        }
    }

    /**
     * Moves a number one step. Integers step by 1 over ranges up to 20, by 5 up to 100 and by 10
     * beyond; doubles by a twentieth of their range. Setting.set clamps, so a step past either end
     * stops there.
     */
    @SuppressWarnings("unchecked")
    private static void step(Setting<?> s, int direction) {
        // An integer from 0 to 255 has span 255 and steps by 10, one from 1 to 10 steps by 1, and
        // a double from 0.5 to 2.0 steps by 0.075.
        double span = s.getMax() - s.getMin();
        if (s.get() instanceof Integer i) {
            ((Setting<Integer>) s).set(i + direction * (span <= 20 ? 1 : span <= 100 ? 5 : 10));
        } else if (s.get() instanceof Double d) {
            ((Setting<Double>) s).set(d + direction * span / 20);
        }
    }

    /** Bright "On" pill or plain "Off" pill, 36 px wide. */
    private void onOff(GuiGraphicsExtractor g, int x, int y, int h, boolean on, Runnable flip) {
        if (on) accentPill(g, x, y, 36, h, "On", flip);
        else pill(g, x, y, 36, h, "Off", flip);
    }

    private void clampScroll(int total, int visible) {
        // Records maxScroll for mouseScrolled; a value left from a longer list is pulled back here.
        maxScroll = Math.max(0, total - visible);
        // A list no longer than the view leaves both maxScroll and scroll at 0.
        scroll = Math.max(0, Math.min(scroll, maxScroll));
    }

    private void drawScrollbar(GuiGraphicsExtractor g, int x, int top, int bottom, int total, int visible) {
        // Returning when everything fits also means maxScroll is above zero for the division
        // below, since clampScroll ran with the same counts.
        if (total <= visible) return;
        int trackH = bottom - top;
        g.fill(x, top, x + 3, bottom, 0xFF1C1C28);
        // 5 visible rows of 10 on a 200 px track give a 100 px thumb; it is never shorter than 18
        // px.
        int thumbH = Math.max(18, trackH * visible / total);
        // The thumb sits at the top at scroll 0 and reaches the bottom at maxScroll.
        int thumbY = top + (trackH - thumbH) * scroll / maxScroll;
        UI.round(g, x, thumbY, x + 3, thumbY + thumbH, UI.ACCENT);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // One row per wheel notch, clamped with the maxScroll of the last frame.
        scroll = Math.max(0, Math.min(maxScroll, scroll - (int) Math.signum(scrollY)));
        // Reports the event as handled even when there is nothing to scroll.
        return true;
    }

    @Override
    public void onClose() {
        // Toggles and steps only change values in memory; this is where they are saved, before
        // super.onClose leaves the screen.
        ConfigManager.save(PridefenClient.modules());
        super.onClose();
    }
}
