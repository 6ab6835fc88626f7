/*
 * Lists every game type as a clickable card that invites the named player, and shows a waiting
 * card instead whenever SocialClient reports an outgoing invite. Any pending invite is cancelled
 * when the screen opens and again when it closes, so an earlier invite does not carry over. Each
 * frame draws the cards and passes each card's rectangle, with its invite action, to hit while
 * drawing.
 */
package dev.pridefen.gui;

import dev.pridefen.game.GameType;
import dev.pridefen.social.SocialClient;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

/** Lets the player pick a game to invite another player to; shows a waiting card while the invite is pending. */
public class GamePickerScreen extends PanelScreen {
    private static final int ROW_H = 44;
    private static final int ROW_GAP = 6;

    private final String playerName;

    public GamePickerScreen(String playerName, Screen parent) {
        super("Play games", parent);
        this.playerName = playerName;
        // Clears any invite still pending from before, so the picker starts on the game list.
        SocialClient.get().cancelOutgoingInvite();
    }

    @Override
    protected String headerTitle() {
        return "Play games with " + playerName;
    }

    @Override
    protected int panelWidth() {
        // Width is capped at 340, leaving a 12 px margin on each side in small windows.
        return Math.min(width - 24, 340);
    }

    @Override
    protected int panelHeight() {
        return Math.min(height - 24, 230);
    }

    @Override
    protected void renderPanel(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        SocialClient.OutgoingInvite invite = SocialClient.get().outgoingInvite();
        // While an invite exists, no game cards are drawn or passed to hit.
        if (invite != null) {
            renderWaiting(g, invite);
            return;
        }

        int x1 = panelX() + 14;
        int x2 = panelX() + panelWidth() - 14;
        int y = panelY() + HEADER_H + 10;
        // Each row advances 50 px, a 44 px card plus a 6 px gap; for example, the third card
        // starts 100 px below the first.
        for (GameType type : GameType.values()) {
            boolean hover = UI.inside(mouseX, mouseY, x1, y, x2, y + ROW_H);
            UI.round(g, x1, y, x2, y + ROW_H, hover ? CARD_HOVER : CARD);
            if (hover) g.fill(x1, y + 5, x1 + 2, y + ROW_H - 5, UI.ACCENT);
            g.text(font, type.displayName(), x1 + 12, y + 11, UI.TEXT, false);
            // The description is trimmed to the card width minus 12 px of padding on each side.
            g.text(font, trim(type.description(), x2 - x1 - 24), x1 + 12, y + 25, UI.TEXT_DIM, false);
            hit(x1, y, x2, y + ROW_H, () -> SocialClient.get().inviteToGame(playerName, type));
            y += ROW_H + ROW_GAP;
        }
    }

    private void renderWaiting(GuiGraphicsExtractor g, SocialClient.OutgoingInvite invite) {
        int px = panelX();
        int pw = panelWidth();
        int midY = panelY() + panelHeight() / 2;
        // A failure message replaces the waiting line and is drawn in pink.
        String line = invite.failure != null ? invite.failure : "Waiting for " + invite.toName + " to accept...";
        // The trimmed line is measured for centering, so a long line stays centered after it is
        // cut.
        g.text(font, trim(line, pw - 28), px + (pw - font.width(trim(line, pw - 28))) / 2, midY - 26,
                invite.failure != null ? 0xFFFF8FA8 : UI.TEXT, false);

        String game = invite.game.displayName();
        g.text(font, game, px + (pw - font.width(game)) / 2, midY - 12, UI.TEXT_DIM, false);

        int bw = 90;
        String label = invite.failure != null ? "Back" : "Cancel";
        // The same cancel call serves both labels, Back after a failure and Cancel while waiting.
        pill(g, px + (pw - bw) / 2, midY + 8, bw, 20, label, SocialClient.get()::cancelOutgoingInvite);
    }

    @Override
    public void onClose() {
        // Withdraws the invite before the screen closes.
        SocialClient.get().cancelOutgoingInvite();
        super.onClose();
    }
}
