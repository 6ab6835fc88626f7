package dev.pridefen.social;

import dev.pridefen.gui.GamePickerScreen;
import dev.pridefen.gui.UI;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ActiveTextCollector;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.TextAlignment;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix3x2f;
import org.joml.Vector2f;

/**
 * A compact "what can I do with this player" card shown when the cursor is over
 * a Pridefen user's name in the chat list.
 */
public final class ChatHoverMenu {
    private static final int ROW_H = 16;
    private static final int PAD = 4;
    /**
     * Grace period after the cursor leaves both the name and the card. Crossing the gap between
     * them does not hide the menu.
     */
    private static final long LINGER_MS = 350;

    private record Row(String label, boolean primary, Runnable action) {}

    private static SocialClient.OnlinePlayer player;
    private static List<Row> rows = List.of();
    private static int x1, y1, x2, y2;
    /** When the cursor last sat on the name or the open menu, for the hide grace period. */
    private static long lastOnTarget;

    private ChatHoverMenu() {}

    /** Forget the open menu. */
    public static void reset() {
        player = null;
        rows = List.of();
    }

    /** Finds the hovered name, opens or hides the menu, and draws it. */
    public static void render(GuiGraphicsExtractor g, Font font, int screenW, int screenH,
            int mouseX, int mouseY, ChatComponent.DisplayMode mode) {
        Minecraft mc = Minecraft.getInstance();
        // Keep the menu open while the cursor moves into it, even though that
        // carries it off the name word — otherwise walking down to the buttons
        // closes the thing you are trying to click.
        boolean inMenu = player != null && UI.inside(mouseX, mouseY, x1 - PAD, y1 - PAD, x2 + PAD, y2 + PAD);
        if (!inMenu) {
            NameFinder finder = new NameFinder(font, mouseX, mouseY);
            mc.gui.hud.getChat().captureClickableText(finder, screenH, mc.gui.hud.getGuiTicks(), mode);
            SocialClient.OnlinePlayer found = finder.word == null
                    ? null : SocialClient.get().pridefenPlayer(finder.word);
            // Reopened every frame while the cursor is on a name, so the rows follow the current
            // friend, request and block state.
            if (found != null) {
                open(font, found, finder.anchorX, finder.anchorY, screenW);
                lastOnTarget = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - lastOnTarget > LINGER_MS) {
                reset();
            }
        } else {
            lastOnTarget = System.currentTimeMillis();
        }
        if (player == null) return;
        draw(g, font, mouseX, mouseY);
    }

    private static void open(Font font, SocialClient.OnlinePlayer target, int anchorX, int anchorY, int screenW) {
        SocialClient social = SocialClient.get();
        player = target;
        List<Row> next = new ArrayList<>();
        var mc = Minecraft.getInstance();
        next.add(new Row("Play games with " + target.name(), true,
                () -> mc.setScreenAndShow(new GamePickerScreen(target.name(), mc.gui.screen()))));
        // Message for friends. Add Friend only for non-friends with no pending request, so at most
        // one of the two rows shows.
        if (social.isFriend(target.uuid())) {
            next.add(new Row("Message " + target.name(), false, () -> social.openChatWith(target.uuid())));
        } else if (!social.hasPendingRequestTo(target.uuid())) {
            // Rows that change the player's status close the menu, because its rows would no
            // longer match.
            next.add(new Row("Add Friend", false, () -> { social.addFriend(target.name()); reset(); }));
        }
        if (!social.isBlocked(target.name())) {
            next.add(new Row("Block " + target.name(), false, () -> { social.block(target.name(), target.uuid()); reset(); }));
        }
        rows = next;
        int width = 0;
        for (Row r : rows) width = Math.max(width, font.width(r.label()));
        // Adds 8 px on each side, since text starts at x1 + 8. The height adds 2 px above and
        // below the rows, so three rows give 3 * 16 + 4 = 52.
        width += 16;
        int height = rows.size() * ROW_H + 4;
        // Open above the cursor line like a tooltip; flip below when there is no roof.
        x1 = Math.max(2, Math.min(anchorX, screenW - width - 2));
        x2 = x1 + width;
        y2 = anchorY;
        y1 = y2 - height;
        if (y1 < 2) {
            // Below the name, the card starts 10 px under the line's top, clear of the text.
            y1 = anchorY + 10;
            y2 = y1 + height;
        }
    }

    private static void draw(GuiGraphicsExtractor g, Font font, int mouseX, int mouseY) {
        // Start a new stratum so the card lands on top of the chat.
        g.nextStratum();
        UI.round(g, x1 - 1, y1 - 1, x2 + 1, y2 + 1, 0xFF3A2E5E);
        UI.round(g, x1, y1, x2, y2, 0xF5101018);
        for (int i = 0; i < rows.size(); i++) {
            Row r = rows.get(i);
            // Same row layout as click(); change both together.
            int ry = y1 + 2 + i * ROW_H;
            boolean hover = UI.inside(mouseX, mouseY, x1, ry, x2, ry + ROW_H);
            if (hover) UI.round(g, x1 + 2, ry, x2 - 2, ry + ROW_H, 0x668B5CF6);
            int color = r.primary() ? UI.ACCENT_LIGHT : UI.TEXT;
            // Centres the label in the row. With a 9 px line height the offset is (16 - 9) / 2 + 1
            // = 4.
            g.text(font, r.label(), x1 + 8, ry + (ROW_H - font.lineHeight) / 2 + 1, color, false);
        }
    }

    /** Returns true if the click landed on the menu. */
    public static boolean click(double mouseX, double mouseY) {
        // Uses the card's exact bounds, not the PAD-grown area that keeps it open, so a click in
        // that margin falls through.
        if (player == null || !UI.inside(mouseX, mouseY, x1, y1, x2, y2)) return false;
        for (int i = 0; i < rows.size(); i++) {
            int ry = y1 + 2 + i * ROW_H;
            if (UI.inside(mouseX, mouseY, x1, ry, x2, ry + ROW_H)) {
                rows.get(i).action().run();
                return true;
            }
        }
        return true; // a click ON the menu shouldn't reach the world behind it
    }

    /** Finds the name-like word under the cursor in a rendered chat line. */
    private static final class NameFinder implements ActiveTextCollector {
        private final Font font;
        private final int mouseX, mouseY;
        private Parameters parameters = new Parameters(new Matrix3x2f());
        String word;
        int anchorX, anchorY;

        NameFinder(Font font, int mouseX, int mouseY) {
            this.font = font;
            this.mouseX = mouseX;
            this.mouseY = mouseY;
        }

        @Override public Parameters defaultParameters() { return parameters; }
        @Override public void defaultParameters(Parameters parameters) { this.parameters = parameters; }

        @Override
        public void accept(TextAlignment alignment, int x, int y, Parameters params, FormattedCharSequence text) {
            if (word != null) return; // first match wins
            Matrix3x2f pose = new Matrix3x2f(params.pose());
            // Maps the cursor into the line's local space so it can be compared with x, y and the
            // pen positions.
            Vector2f local = new Matrix3x2f(pose).invert().transformPosition(mouseX, mouseY, new Vector2f());
            // Only the line whose vertical band holds the cursor is scanned.
            if (local.y < y || local.y >= y + font.lineHeight) return;
            // Walk the line once: each character's pen x-range in local space.
            var chars = new StringBuilder();
            var starts = new ArrayList<Integer>();
            float[] cursor = {x};
            text.accept((index, style, codepoint) -> {
                starts.add(Math.round(cursor[0]));
                chars.appendCodePoint(codepoint);
                // A surrogate pair adds a second, equal start so that starts stays indexed by
                // UTF-16 char like chars. The pair's high half then has an empty range.
                if (Character.charCount(codepoint) == 2) starts.add(Math.round(cursor[0]));
                cursor[0] += font.width(FormattedCharSequence.codepoint(codepoint, style));
                return true;
            });
            // Closing end position: starts has chars.length() + 1 entries, so starts.get(i + 1) is
            // always valid.
            starts.add(Math.round(cursor[0]));
            int hit = -1;
            for (int i = 0; i < chars.length(); i++) {
                if (local.x >= starts.get(i) && local.x < starts.get(i + 1)) { hit = i; break; }
            }
            // Spaces, punctuation and non-ASCII characters are never part of a name.
            if (hit < 0 || !isNameChar(chars.charAt(hit))) return;
            int start = hit, end = hit + 1;
            while (start > 0 && isNameChar(chars.charAt(start - 1))) start--;
            while (end < chars.length() && isNameChar(chars.charAt(end))) end++;
            if (end - start > 16) return; // longer than any minecraft name
            word = chars.substring(start, end);
            // Anchors at the word's first character and the line top, mapped back to screen space
            // for open().
            Vector2f anchor = pose.transformPosition(starts.get(start), y, new Vector2f());
            anchorX = Math.round(anchor.x);
            anchorY = Math.round(anchor.y);
        }

        @Override
        public void acceptScrolling(Component text, int x, int left, int right, int top, int bottom, Parameters params) {}

        private static boolean isNameChar(char c) {
            return c == '_' || (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
        }
    }
}
