package dev.pridefen.gui;

import com.google.gson.JsonObject;

import dev.pridefen.game.Game;
import dev.pridefen.game.GameSession;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import org.lwjgl.glfw.GLFW;

/**
 * Shown while a game session runs. State and rendering come from the shared
 * {@link Game}; the peer's messages reach it through {@link GameSession.Listener}.
 */
public class GameScreen extends PanelScreen implements GameSession.Listener {
    private final GameSession session;
    private final Game game;

    private int round;
    private boolean wantRematch;
    private boolean peerWantsRematch;
    private boolean left;

    /** Board rect as laid out at the last render, for click translation. */
    private int boardX, boardY, boardW, boardH;

    public GameScreen(GameSession session, Screen parent) {
        super(session.type().displayName(), parent);
        this.session = session;
        // Each screen owns its own Game, started at round 0 before the listener is set, so peer
        // messages always reach a started game.
        this.game = session.type().create(session);
        game.start(0);
        session.setListener(this);
    }

    @Override
    protected String headerTitle() {
        return session.type().displayName() + " vs " + session.peerName();
    }

    @Override
    public void tick() {
        // The game stops advancing once the peer or the relay is gone; the departure is only shown
        // in the footer.
        if (session.goneReason() == null) game.tick();
    }

    @Override
    protected void renderPanel(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        int px = panelX();
        int py = panelY();
        int pw = panelWidth();
        int ph = panelHeight();

        // Stored so mouseClicked can test clicks against the rectangle drawn in the last frame.
        boardX = px + 14;
        boardY = py + HEADER_H + 10;
        boardW = pw - 28;
        // 42 px above the board for header and gap, and 36 px below for the footer row and
        // margins.
        boardH = ph - HEADER_H - 46;
        game.render(g, font, boardX, boardY, boardW, boardH, mouseX, mouseY);

        // footer: status left, leave + rematch to the right
        int footerY = py + ph - 28;
        g.text(font, trim(statusText(), pw - 190), px + 14, footerY + 6, statusColor(), false);

        int leaveW = 54;
        pill(g, px + pw - 14 - leaveW, footerY, leaveW, 18, "Leave", this::onClose);
        if (session.goneReason() == null && game.isOver()) {
            int rematchW = 92;
            // "Waiting..." after this side asked; "Accept Rematch" when only the peer has.
            String label = wantRematch ? "Waiting..." : (peerWantsRematch ? "Accept Rematch" : "Rematch");
            accentPill(g, px + pw - 14 - leaveW - 6 - rematchW, footerY, rematchW, 18, label, this::askRematch);
        }
    }

    private String statusText() {
        String gone = session.goneReason();
        if (gone == null) return game.status();
        return switch (gone) {
            case "relay" -> "Connection to the relay was lost.";
            default -> session.peerName() + " left the game.";
        };
    }

    private int statusColor() {
        if (session.goneReason() != null) return 0xFFFF8FA8;
        return game.isOver() ? UI.ACCENT_LIGHT : UI.TEXT;
    }

    private void askRematch() {
        // Repeated clicks send only one rematch request per round.
        if (wantRematch) return;
        wantRematch = true;
        JsonObject o = new JsonObject();
        o.addProperty("rematch", true);
        session.send(o);
        startRematchIfReady();
    }

    private void startRematchIfReady() {
        // A new round starts only when both sides agree; both flags are cleared so the next
        // rematch needs fresh consent.
        if (wantRematch && peerWantsRematch) {
            wantRematch = false;
            peerWantsRematch = false;
            game.start(++round);
        }
    }

    @Override
    public void onGameMessage(JsonObject data) {
        // Rematch requests are handled here and never passed to the game.
        if (data.has("rematch")) {
            peerWantsRematch = true;
            startRematchIfReady();
            return;
        }
        try {
            game.onMessage(data);
        } catch (RuntimeException ignored) {
            // a malformed message must not take the screen down
        }
    }

    @Override
    public void onPeerGone(String reason) {
        // the render loop shows the departure; nothing else to do here
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only left clicks (button 0) inside the board, while the peer is present, go to the game,
        // using the last rendered mouse position.
        if (event.button() == GLFW.GLFW_MOUSE_BUTTON_LEFT && session.goneReason() == null
                && UI.inside(lastMouseX, lastMouseY, boardX, boardY, boardX + boardW, boardY + boardH)) {
            game.mouseClicked(lastMouseX, lastMouseY);
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Keys still go to super afterward, so closing keys keep working.
        game.keyPressed(event);
        return super.keyPressed(event);
    }

    @Override
    public boolean keyReleased(KeyEvent event) {
        game.keyReleased(event);
        return super.keyReleased(event);
    }

    @Override
    public void onClose() {
        leave();
        super.onClose();
    }

    @Override
    public void removed() {
        leave();
        super.removed();
    }

    private void leave() {
        // Both onClose and removed call this, and the flag makes the session leave only once.
        if (left) return;
        left = true;
        // The listener is detached before leaving, so no further callbacks reach this screen.
        session.setListener(null);
        session.leave();
    }
}
