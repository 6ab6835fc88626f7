/*
 * Draws a custom title screen and turns left clicks into navigation. Each frame rebuilds the
 * button list from the current screen size, then paints the background, a scaled gradient logo,
 * the buttons with eased hover colours, an account card and a footer. Button positions, hover
 * values and the last mouse position live in fields shared by rendering and `mouseClicked`, so
 * clicks are tested against the layout of the last drawn frame. Escape does not close the screen.
 */
package dev.pridefen.gui;

import dev.pridefen.PridefenClient;
import dev.pridefen.social.SocialClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.PlayerFaceExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.component.ResolvableProfile;
import org.lwjgl.glfw.GLFW;

public class PridefenTitleScreen extends Screen {

    /**
     * The id keys the hover map, so each button needs a distinct id or two buttons would share one
     * animation value.
     */
    private record Button(String id, int x, int y, int w, int h, String label,
                          Style style, Icon icon, Runnable action) {
        boolean contains(double mx, double my) {
            return UI.inside(mx, my, x, y, x + w, y + h);
        }
    }

    private enum Style { PRIMARY, NORMAL, QUIT, CORNER }
    private enum Icon { NONE, FRIENDS, WARDROBE, MODULES }

    private final List<Button> buttons = new ArrayList<>();
    /**
     * Maps button id to an eased hover value from 0 to 1. It is kept across frames because
     * `layout` recreates every `Button` record each frame.
     */
    private final Map<String, Float> hover = new HashMap<>();
    private ResolvableProfile face;
    /**
     * Frame timing used by `anim`. Before the first frame, `lastNanos` holds the construction
     * time.
     */
    private long lastNanos = System.nanoTime();
    private float dt = 0.016f;
    /**
     * Mouse position from the last render, used as a fallback hit test in `mouseClicked`.
     */
    private int lastMouseX, lastMouseY;
    private int logoTop;

    public PridefenTitleScreen() { super(Component.literal("Pridefen")); }

    private boolean small() { return height < 300; }
    private int logoScale() { return small() ? 3 : 5; }
    /**
     * Logo block height is the glyph height (9) times the scale, plus 8 to the subtitle, plus 10
     * for the subtitle; at scale 5 this is 45 + 18 = 63.
     */
    private int logoHeight() { return 9 * logoScale() + 8 + 10; }

    /**
     * Centres the logo and button stack vertically, with a minimum top. For example, at 400x360
     * (not small): bw = 208, bx = 96, total = 63 + 28 + 72 + 12 = 175, top = max(44, 92 + 8) =
     * 100, and the first button sits at y = 191, then 221, then 251.
     */
    private void layout() {
        buttons.clear();
        Minecraft mc = Minecraft.getInstance();
        int bw = Math.min(208, width - 40), bh = small() ? 20 : 24, gap = small() ? 4 : 6;
        int bx = (width - bw) / 2;
        int total = logoHeight() + (small() ? 16 : 28) + 3 * bh + 2 * gap;
        int top = Math.max(small() ? 34 : 44, (height - total) / 2 + (small() ? 4 : 8));
        int y = top + logoHeight() + (small() ? 16 : 28);
        buttons.add(new Button("sp", bx, y, bw, bh, "Singleplayer", Style.PRIMARY,
                Icon.NONE, () -> mc.setScreenAndShow(new SelectWorldScreen(this)))); y += bh + gap;
        buttons.add(new Button("mp", bx, y, bw, bh, "Multiplayer", Style.NORMAL,
                Icon.NONE, () -> mc.setScreenAndShow(new JoinMultiplayerScreen(this)))); y += bh + gap;
        // The Quit button is anchored at bx + bw - half, so both half-width buttons line up with
        // the full-width edges. With bw 208 and gap 6, half is 101 and Quit starts at 203.
        int half = (bw - gap) / 2;
        buttons.add(new Button("options", bx, y, half, bh, "Options", Style.NORMAL,
                Icon.NONE, () -> mc.setScreenAndShow(new OptionsScreen(this, mc.options))));
        buttons.add(new Button("quit", bx + bw - half, y, half, bh, "Quit Game", Style.QUIT,
                Icon.NONE, mc::stop));
        // corner buttons stacked in the top-left
        int cw = 124, ch = small() ? 18 : 22, cy = 8;
        buttons.add(new Button("friends", 8, cy, cw, ch, "Friends", Style.CORNER,
                Icon.FRIENDS, () -> mc.setScreenAndShow(new SocialScreen(this)))); cy += ch + 4;
        buttons.add(new Button("wardrobe", 8, cy, cw, ch, "Wardrobe", Style.CORNER,
                Icon.WARDROBE, () -> mc.setScreenAndShow(new WardrobeScreen(this)))); cy += ch + 4;
        buttons.add(new Button("settings", 8, cy, cw, ch, "Pridefen Settings", Style.CORNER,
                Icon.MODULES, () -> mc.setScreenAndShow(new PridefenScreen(this))));
        // The render pass reads this after `layout`, to place the logo and the background focus
        // point.
        logoTop = top;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        long now = System.nanoTime();
        // Elapsed seconds since the last frame, capped at 0.1 so a long stall yields a bounded
        // step.
        dt = Math.min(0.1f, (now - lastNanos) / 1_000_000_000f);
        lastNanos = now;
        lastMouseX = mouseX;
        lastMouseY = mouseY;
        // Layout runs every frame, so a resize takes effect without a separate hook.
        layout();
        // The focus y is the middle of the scaled glyphs; integer maths gives logoTop + 22 at
        // scale 5.
        PridefenBackground.draw(g, width, height, logoTop + 9 * logoScale() / 2);
        drawLogo(g, logoTop);
        for (Button b : buttons) drawButton(g, b, mouseX, mouseY);
        drawAccount(g);
        drawFooter(g);
    }

    private void drawLogo(GuiGraphicsExtractor g, int y) {
        String word = "PRIDEFEN";
        int s = logoScale(), spacing = 2, total = 0;
        // Unscaled width is the sum of the glyph widths plus 2 spacing each, less the trailing
        // spacing; it is scaled by s when centring.
        for (int k = 0; k < word.length(); k++) total += font.width(String.valueOf(word.charAt(k))) + spacing;
        total -= spacing;
        float cursor = (width - total * s) / 2f;
        for (int k = 0; k < word.length(); k++) {
            String ch = String.valueOf(word.charAt(k));
            // The colour runs from light at the first letter to dark at the last, in steps of 1/7
            // across the eight letters.
            int color = UI.lerpColor(UI.ACCENT_LIGHT, UI.ACCENT_DARK, k / (float) (word.length() - 1));
            // Push and pop confine the translate and scale to this one glyph.
            g.pose().pushMatrix();
            g.pose().translate(cursor, y);
            g.pose().scale(s, s);
            g.text(font, ch, 0, 0, color, true);
            g.pose().popMatrix();
            cursor += (font.width(ch) + spacing) * s;
        }
        String sub = "C L I E N T";
        // This matches the 9 * s + 8 offset in `logoHeight`. The underline below is 30 px wide and
        // 1 px tall, centred.
        int subY = y + 9 * s + 8;
        g.text(font, sub, (width - font.width(sub)) / 2, subY, UI.TEXT_DIM, false);
        g.fill(width / 2 - 15, subY + 12, width / 2 + 15, subY + 13, UI.ACCENT);
    }

    private void drawButton(GuiGraphicsExtractor g, Button b, int mouseX, int mouseY) {
        // hv blends every colour of the button between its idle and hover shades.
        float hv = anim(b.id(), b.contains(mouseX, mouseY));
        int x2 = b.x() + b.w(), y2 = b.y() + b.h();
        // Corner buttons use their own card, left bar, icon and badge, then return before the
        // centred-label drawing.
        if (b.style() == Style.CORNER) {
            UI.round(g, b.x(), b.y(), x2, y2, UI.lerpColor(0xB015151F, 0xE0262238, hv));
            g.fill(b.x(), b.y() + 3, b.x() + 2, y2 - 3, UI.lerpColor(0xFF4A3A7A, UI.ACCENT, hv));
            int iconColor = UI.lerpColor(UI.ACCENT_LIGHT, 0xFFFFFFFF, hv);
            drawIcon(g, b.icon(), b.x() + 8, b.y() + (b.h() - 8) / 2, iconColor);
            g.text(font, b.label(), b.x() + 22, b.y() + (b.h() - font.lineHeight) / 2 + 1,
                    UI.lerpColor(0xFFC8C8D8, UI.TEXT, hv), false);
            if (b.icon() == Icon.FRIENDS) drawFriendsBadge(g, b);
            return;
        }
        boolean quit = b.style() == Style.QUIT, primary = b.style() == Style.PRIMARY;
        int base = primary ? 0xFF241B3F : UI.CARD;
        int hot = primary ? 0xFF34275E : (quit ? 0xFF2E1822 : UI.CARD_HOVER);
        UI.round(g, b.x(), b.y(), x2, y2, UI.lerpColor(base, hot, hv));
        // The left bar widens from 2 to 4 px as hover reaches 1.
        int barW = 2 + Math.round(2 * hv);
        int bar = quit ? UI.lerpColor(0xFF3A2A33, 0xFFFF6B8A, hv) : UI.lerpColor(0xFF4A3A7A, UI.ACCENT, hv);
        g.fill(b.x(), b.y() + 4, b.x() + barW, y2 - 4, bar);
        int textColor = quit ? UI.lerpColor(0xFFB4B4C6, 0xFFFF8FA8, hv) : UI.lerpColor(0xFFB4B4C6, UI.TEXT, hv);
        g.text(font, b.label(), b.x() + (b.w() - font.width(b.label())) / 2,
                b.y() + (b.h() - font.lineHeight) / 2 + 1, textColor, false);
    }

    /**
     * Pending requests and unread messages take priority and show as an accent pill capped at
     * "99+". Otherwise an online-friend count with a green dot is shown. Nothing is drawn when
     * both counts are zero.
     */
    private void drawFriendsBadge(GuiGraphicsExtractor g, Button b) {
        SocialClient social = SocialClient.get();
        int pending = social.unreadTotal() + social.incoming().size();
        int midY = b.y() + (b.h() - font.lineHeight) / 2 + 1;
        if (pending > 0) {
            String n = pending > 99 ? "99+" : String.valueOf(pending);
            // The pill is the text width plus 8, with its right edge 6 px inside the button.
            int w = font.width(n) + 8, x = b.x() + b.w() - 6 - w;
            UI.round(g, x, b.y() + (b.h() - 12) / 2, x + w, b.y() + (b.h() - 12) / 2 + 12, UI.ACCENT);
            g.text(font, n, x + 4, midY, 0xFFFFFFFF, false);
            return;
        }
        long online = social.friends().stream().filter(f -> f.online).count();
        if (online > 0) {
            String n = String.valueOf(online);
            int x = b.x() + b.w() - 8 - font.width(n);
            g.fill(x - 7, midY + 1, x - 3, midY + 5, 0xFF55DD77);
            g.text(font, n, x, midY, 0xFF55DD77, false);
        }
    }

    /**
     * Icons fit an 8x8 box. FRIENDS draws a faded figure 3 px right first, so the full-colour
     * figure overlaps it.
     */
    private static void drawIcon(GuiGraphicsExtractor g, Icon icon, int x, int y, int color) {
        switch (icon) {
            case FRIENDS -> { person(g, x + 3, y, UI.withAlpha(color, 140)); person(g, x, y + 1, color); }
            case WARDROBE -> mask(g, new String[] {
                    ".##..##.", "########", "########", ".######.",
                    "..####..", "..####..", "..####..", "..####.." }, x, y, color);
            case MODULES -> {
                g.fill(x, y, x + 3, y + 3, color);
                g.fill(x + 5, y, x + 8, y + 3, color);
                g.fill(x, y + 5, x + 3, y + 8, color);
                g.fill(x + 5, y + 5, x + 8, y + 8, UI.withAlpha(color, 140));
            }
        }
    }

    private static void person(GuiGraphicsExtractor g, int x, int y, int color) {
        mask(g, new String[] { ".##.", "####", ".##.", "....", ".##.", "####", "####" }, x, y, color);
    }

    /**
     * Each row is scanned for runs of '#', and each run becomes one 1-pixel-tall fill. The loop
     * runs to c == length so a run touching the row end is closed. For example, ".##..##." gives
     * fills over columns 1–3 and 5–7 (end-exclusive).
     */
    private static void mask(GuiGraphicsExtractor g, String[] rows, int x, int y, int color) {
        for (int r = 0; r < rows.length; r++) {
            String row = rows[r];
            int start = -1;
            for (int c = 0; c <= row.length(); c++) {
                boolean on = c < row.length() && row.charAt(c) == '#';
                if (on && start < 0) start = c;
                if (!on && start >= 0) { g.fill(x + start, y + r, x + c, y + r + 1, color); start = -1; }
            }
        }
    }

    /**
     * Returns without drawing when there is no user. The status line is "Offline account" without
     * an online account, and otherwise depends on the social connection status.
     */
    private void drawAccount(GuiGraphicsExtractor g) {
        User user = Minecraft.getInstance().getUser();
        if (user == null) return;
        String name = user.getName();
        String line;
        int dot;
        if (!SocialClient.hasOnlineAccount()) { line = "Offline account"; dot = 0xFFE0B040; }
        else switch (SocialClient.get().status()) {
            case ONLINE -> { line = "Pridefen online"; dot = 0xFF55DD77; }
            case CONNECTING -> { line = "Connecting..."; dot = 0xFFE0B040; }
            case DISABLED -> { line = "Microsoft account"; dot = UI.TEXT_DIM; }
            default -> { line = "Pridefen offline"; dot = 0xFFFF6B8A; }
        }
        // The card fits the longer of the name and the status line, the latter plus 8 for the dot.
        // The 34 px prefix is 8 padding, a 20 px face slot and 6 px gap, and the card is
        // right-aligned 8 px from the edge.
        int textW = Math.max(font.width(name), font.width(line) + 8);
        int w = 34 + textW + 8, h = 28, x = width - 8 - w, y = 8;
        UI.round(g, x, y, x + w, y + h, 0xB015151F);
        drawFace(g, user, x + 8, y + 6);
        int tx = x + 8 + 20 + 6;
        g.text(font, name, tx, y + 5, UI.TEXT, false);
        g.fill(tx, y + 17, tx + 4, y + 21, dot);
        g.text(font, line, tx + 8, y + 15, UI.TEXT_DIM, false);
    }

    /**
     * The unresolved profile is created once and cached. A missing profile id or a
     * RuntimeException falls through to a plain grey 16x16 square.
     */
    private void drawFace(GuiGraphicsExtractor g, User user, int x, int y) {
        try {
            if (face == null && user.getProfileId() != null)
                face = ResolvableProfile.createUnresolved(user.getProfileId());
            if (face != null) { PlayerFaceExtractor.extractRenderState(g, face, x, y, 16); return; }
        } catch (RuntimeException ignored) {}
        UI.round(g, x, y, x + 16, y + 16, 0xFF2C2C3C);
    }

    private void drawFooter(GuiGraphicsExtractor g) {
        g.text(font, "Pridefen Client v" + PridefenClient.VERSION + "  |  Minecraft 26.3", 8, height - 14, UI.TEXT_DIM, false);
        String right = "Not affiliated with Mojang AB or Microsoft";
        g.text(font, right, width - 8 - font.width(right), height - 14, 0xFF55556A, false);
    }

    /**
     * Exponential easing toward 1 when hovered and 0 otherwise, by a fraction dt * 14 capped at 1.
     * At dt 0.016 the factor is 0.224, so hover goes 0, 0.224, then about 0.398.
     */
    private float anim(String key, boolean on) {
        float v = hover.getOrDefault(key, 0f);
        v += ((on ? 1f : 0f) - v) * Math.min(1f, dt * 14f);
        hover.put(key, v);
        return v;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (event.button() == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            // Builds the buttons if a click arrives before any frame has been drawn.
            if (buttons.isEmpty()) layout();
            Button hit = find(event.x(), event.y());
            if (hit == null) hit = find(lastMouseX, lastMouseY);
            if (hit != null) { hit.action().run(); return true; }
        }
        return super.mouseClicked(event, doubleClick);
    }

    /**
     * Returns the first match in insertion order, or null.
     */
    private Button find(double mx, double my) {
        for (Button b : buttons) if (b.contains(mx, my)) return b;
        return null;
    }

    /**
     * Returning false keeps Escape from closing the title screen.
     */
    @Override
    public boolean shouldCloseOnEsc() { return false; }
}
