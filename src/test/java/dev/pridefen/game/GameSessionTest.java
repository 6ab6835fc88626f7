/*
 * Plays whole games between two linked GameSession objects: each session's sender passes its
 * message straight to the other session's onMessage. That session's listener hands the message to
 * its Game, so a click on one side updates both boards. Each side is rendered before its clicks,
 * since rendering lays out the board the clicks aim at. Other tests drive GameScreen through the
 * Minecraft client and check how a session records a peer's departure and reports leaving.
 */
package dev.pridefen.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;

import dev.pridefen.gui.GameScreen;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

class GameSessionTest {
    private final Font font = new Font();
    private final GameSession[] sessions = new GameSession[2];
    private final Game[] games = new Game[2];
    private final List<String> left = new ArrayList<>();

    /** Host (0) and guest (1) sessions whose senders hand each message to the other side, as the relay does. */
    private void connect(GameType type) {
        for (int i = 0; i < 2; i++) {
            int other = 1 - i;
            // The lambda reads sessions[other] when a message is sent, not when it is built, so
            // the host's sender can exist before the guest's session does. Each side names the
            // other as its peer, and leaving adds the game id to left.
            sessions[i] = new GameSession("g1", type, i == 0, i == 0 ? "Guest" : "Host",
                    (id, data) -> sessions[other].onMessage(data), left::add);
            Game game = type.create(sessions[i]);
            games[i] = game;
            game.start(0);
            sessions[i].setListener(new GameSession.Listener() {
                @Override
                public void onGameMessage(JsonObject data) {
                    game.onMessage(data);
                }

                @Override
                public void onPeerGone(String reason) {
                }
            });
        }
    }

    /** Lays out the board in a 228x195 area at the origin and returns what was drawn. */
    private GuiGraphicsExtractor render(int side) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(228, 195);
        games[side].render(g, font, 0, 0, 228, 195, -1, -1);
        return g;
    }

    @Test
    void ticTacToeMovesReachThePeersBoard() {
        connect(GameType.TIC_TAC_TOE);
        render(0);
        render(1);
        // Cells are 62 px with 4 px gaps, the grid centred at x 17, y 0.
        int[] cells = {4, 0, 3, 1, 5};
        for (int i = 0; i < cells.length; i++) {
            int c = cells[i];
            // Centre of cell c: the 194 px grid (3 × 62 + 2 × 4) is centred in the 228 px width at
            // x 17, so cell 5 (column 2, row 1) is clicked at (180, 97).
            games[i % 2].mouseClicked(17 + (c % 3) * 66 + 31, (c / 3) * 66 + 31);
            if (i == 0) {
                assertTrue(render(1).texts().stream().anyMatch(d -> d.text().equals("X")));
                assertEquals("Your turn (O)", games[1].status());
            }
        }
        // The guest's status names its peer, so the host's win reads "Host wins!" there.
        assertEquals("You win!", games[0].status());
        assertEquals("Host wins!", games[1].status());
    }

    @Test
    void connectFourPlaysToAWinAndTheRematchSwapsTheOpener() {
        connect(GameType.CONNECT_FOUR);
        render(0);
        render(1);
        // start(0) made the host the opener, so the guest waits first.
        assertEquals("Waiting for Host...", games[1].status());
        // Columns are 30 px wide with 3 px gaps; host drops in column 0, guest in column 1.
        for (int i = 0; i < 7; i++) {
            // The host clicks x 15, the middle of column 0, and the guest x 48, in column 1; the
            // seventh click is the host's fourth piece in column 0.
            games[i % 2].mouseClicked((i % 2) * 33 + 15, 100);
        }
        assertEquals("You win!", games[0].status());
        assertEquals("Host wins!", games[1].status());
        assertTrue(games[1].isOver());

        // Starting again with 1 hands the first move to the guest.
        games[0].start(1);
        games[1].start(1);
        assertEquals("Your turn", games[1].status());
        assertEquals("Waiting for Guest...", games[0].status());
    }

    @Test
    void gameScreenPassesLeftClicksOnTheBoardAndPaddleKeysToTheGame() {
        Minecraft mc = Minecraft.getInstance();
        List<JsonObject> sent = new ArrayList<>();
        try {
            // A left click on the middle cell, where the last frame drew the mouse, is the host's move.
            GameScreen ticTacToe = new GameScreen(new GameSession("g1", GameType.TIC_TAC_TOE, true, "Guest",
                    (id, data) -> sent.add(data), left::add), null);
            mc.setScreenAndShow(ticTacToe);
            // One frame with the mouse at the centre, then a left click (button 0) at the same
            // point.
            mc.render(new GuiGraphicsExtractor(ticTacToe.width, ticTacToe.height), ticTacToe.width / 2, ticTacToe.height / 2);
            ticTacToe.mouseClicked(new MouseButtonEvent(ticTacToe.width / 2.0, ticTacToe.height / 2.0, 0), false);
            // The move produced exactly one outgoing message.
            assertEquals(1, sent.size());

            // W (87) held for a tick moves the host's paddle up from 67 by one 7-unit step.
            GameScreen pong = new GameScreen(new GameSession("g2", GameType.PONG, true, "Guest",
                    (id, data) -> sent.add(data), left::add), null);
            mc.setScreenAndShow(pong);
            // 87 is the GLFW key code for W.
            pong.keyPressed(new KeyEvent(87));
            pong.tick();
            pong.keyReleased(new KeyEvent(87));
            // The last message sent carries the paddle position under "l".
            assertEquals(60, sent.get(sent.size() - 1).get("l").getAsInt());
        } finally {
            // Clears the screen so later tests start without one.
            mc.setScreenAndShow(null);
        }
    }

    @Test
    void peerDepartureIsRecordedAndForwarded() {
        List<String> gone = new ArrayList<>();
        GameSession session = new GameSession("g1", GameType.PONG, true, "Guest", (id, data) -> { }, left::add);
        session.setListener(new GameSession.Listener() {
            @Override
            public void onGameMessage(JsonObject data) {
            }

            @Override
            public void onPeerGone(String reason) {
                gone.add(reason);
            }
        });
        // There is no reason until the peer leaves.
        assertNull(session.goneReason());
        session.onPeerGone("left");
        assertEquals("left", session.goneReason());
        assertEquals(List.of("left"), gone);
        // leave reports the session's id through the callback given at construction.
        session.leave();
        assertEquals(List.of("g1"), left);
    }
}
