/*
 * Plays a 3x3 board between two networked players, leaving move checks to TicTacToeLogic, with
 * player 1 drawn as X and player 2 as O. render computes the grid position and cell size into
 * fields that mouseClicked then uses for hit-testing, so a click uses the layout of the last frame
 * drawn. A move the logic accepts is sent as a "cell" index, and an incoming one is played for the
 * other player number.
 */
package dev.pridefen.game;

import com.google.gson.JsonObject;

import dev.pridefen.game.logic.TicTacToeLogic;
import dev.pridefen.gui.UI;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/** 3x3 Tic Tac Toe. */
public class TicTacToeGame implements Game {
    private static final int GAP = 4;

    private final GameSession session;
    private final TicTacToeLogic logic = new TicTacToeLogic();
    private int gridX;
    private int gridY;
    private int cellSize;

    public TicTacToeGame(GameSession session) {
        this.session = session;
    }

    /**
     * Even rounds let player 1 open and odd rounds player 2, so round 0 starts with player 1.
     */
    @Override
    public void start(int round) {
        // Alternate who opens each round.
        logic.reset(round % 2 == 0 ? 1 : 2);
    }

    @Override
    public void render(GuiGraphicsExtractor g, Font font, int x, int y, int w, int h, int mouseX, int mouseY) {
        // With w 200 and h 120, cells are (120 - 8) / 3 = 37 pixels and the grid 119 pixels
        // square, centred in the area.
        cellSize = (Math.min(w, h) - GAP * 2) / 3;
        int size = cellSize * 3 + GAP * 2;
        gridX = x + (w - size) / 2;
        gridY = y + (h - size) / 2;

        boolean myTurn = !logic.isOver() && logic.turn() == session.localPlayer();
        int[] line = logic.winningLine();

        for (int i = 0; i < 9; i++) {
            int cx = cellX(i);
            int cy = cellY(i);
            // A hover highlight appears only on the local player's turn over an empty cell.
            boolean hover = myTurn && logic.cell(i) == 0
                && UI.inside(mouseX, mouseY, cx, cy, cx + cellSize, cy + cellSize);
            boolean winning = line != null && (line[0] == i || line[1] == i || line[2] == i);

            int bg = winning ? 0xFF34275E : hover ? UI.CARD_HOVER : UI.CARD;
            UI.round(g, cx, cy, cx + cellSize, cy + cellSize, bg);

            int mark = logic.cell(i);
            if (mark != 0) {
                drawMark(g, font, mark == 1 ? "X" : "O", cx, cy, mark == session.localPlayer());
            } else if (hover) {
                // An empty hovered cell previews the local player's mark in a translucent colour.
                drawMark(g, font, session.localPlayer() == 1 ? "X" : "O", cx, cy, 0x558B5CF6);
            }
        }
    }

    private void drawMark(GuiGraphicsExtractor g, Font font, String mark, int cx, int cy, boolean mine) {
        drawMark(g, font, mark, cx, cy, mine ? UI.ACCENT_LIGHT : 0xFFFF8FA8);
    }

    private void drawMark(GuiGraphicsExtractor g, Font font, String mark, int cx, int cy, int color) {
        // Marks grow with the cell, one text scale step per 16 pixels, but never below normal
        // size.
        float scale = Math.max(1f, cellSize / 16f);
        g.pose().pushMatrix();
        g.pose().translate(cx + (cellSize - font.width(mark) * scale) / 2f, cy + (cellSize - 7f * scale) / 2f);
        g.pose().scale(scale, scale);
        g.text(font, mark, 0, 0, color, false);
        g.pose().popMatrix();
    }

    private int cellX(int i) {
        // Cells are numbered row by row: cell 5 is column 2, row 1.
        return gridX + (i % 3) * (cellSize + GAP);
    }

    private int cellY(int i) {
        return gridY + (i / 3) * (cellSize + GAP);
    }

    @Override
    public void mouseClicked(int mouseX, int mouseY) {
        for (int i = 0; i < 9; i++) {
            if (UI.inside(mouseX, mouseY, cellX(i), cellY(i), cellX(i) + cellSize, cellY(i) + cellSize)) {
                // A move is sent only when the logic accepts it, and the loop stops at the first
                // cell hit.
                if (logic.play(session.localPlayer(), i)) {
                    JsonObject move = new JsonObject();
                    move.addProperty("cell", i);
                    session.send(move);
                }
                return;
            }
        }
    }

    @Override
    public void onMessage(JsonObject data) {
        if (!data.has("cell")) return;
        // The peer always holds the opposite player number.
        int p = session.localPlayer() == 1 ? 2 : 1;
        logic.play(p, data.get("cell").getAsInt());
    }

    @Override
    public String status() {
        // A draw is checked before a winner.
        if (logic.isDraw()) return "It's a draw!";
        if (logic.winner() != 0) {
            return logic.winner() == session.localPlayer() ? "You win!" : session.peerName() + " wins!";
        }
        String mark = session.localPlayer() == 1 ? "X" : "O";
        return logic.turn() == session.localPlayer() ? "Your turn (" + mark + ")" : "Waiting for " + session.peerName() + "...";
    }

    @Override
    public boolean isOver() {
        return logic.isOver();
    }
}
