/*
 * Draws a Connect Four board and turns clicks into moves in a two-player session. ConnectFourLogic
 * holds the rules and the board. This class maps pixels to columns, sends each accepted local move
 * through the GameSession, and replays the peer's moves from onMessage on the same logic. render
 * recomputes the grid layout every frame and stores it in fields, so mouseClicked tests clicks
 * against the layout of the last render.
 */
package dev.pridefen.game;

import com.google.gson.JsonObject;

import dev.pridefen.game.logic.ConnectFourLogic;
import dev.pridefen.gui.UI;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Connect Four on a 7x6 board; clicking a column drops a disc into it. */
public class ConnectFourGame implements Game {
    /**
     * Pixels between neighbouring cells, both across and down.
     */
    private static final int GAP = 3;
    private static final int COLUMNS = ConnectFourLogic.COLUMNS;
    private static final int ROWS = ConnectFourLogic.ROWS;

    private final GameSession session;
    private final ConnectFourLogic logic = new ConnectFourLogic();
    /**
     * Layout from the last render, read by cellX, cellY and columnAt.
     */
    private int gridX;
    private int gridY;
    private int cellSize;

    public ConnectFourGame(GameSession session) {
        this.session = session;
    }

    /**
     * Round 0 and every even round open with player 1, odd rounds with player 2.
     */
    @Override
    public void start(int round) {
        // Alternate who opens each round.
        logic.reset(round % 2 == 0 ? 1 : 2);
    }

    @Override
    public void render(GuiGraphicsExtractor g, Font font, int x, int y, int w, int h, int mouseX, int mouseY) {
        // The largest square cells for which seven columns and six rows fit, gaps included.
        cellSize = Math.min((w - GAP * (COLUMNS - 1)) / COLUMNS, (h - GAP * (ROWS - 1)) / ROWS);
        // With w = 200 and h = 160, cellSize is min(182 / 7, 145 / 6) = min(26, 24) = 24. The grid
        // is then 186 by 159 px and is centered with 7 px free on the left and 0 above, since
        // integer division drops the odd pixel.
        gridX = x + (w - (cellSize * COLUMNS + GAP * (COLUMNS - 1))) / 2;
        gridY = y + (h - (cellSize * ROWS + GAP * (ROWS - 1))) / 2;

        // Hover and preview appear only on the local player's turn in a round that is still
        // running.
        boolean myTurn = !logic.isOver() && logic.turn() == session.localPlayer();
        int hoverColumn = myTurn ? columnAt(mouseX, mouseY) : -1;
        // A column that canPlay rejects loses its hover, so no preview is drawn for it.
        if (hoverColumn >= 0 && !logic.canPlay(hoverColumn)) hoverColumn = -1;
        // The preview disc sits where a drop in the hovered column would land.
        int previewRow = -1;
        if (hoverColumn >= 0) {
            // Scans up from the bottom row to the first empty cell; the loop relies on canPlay
            // having accepted the column.
            previewRow = 0;
            while (logic.cell(hoverColumn, previewRow) != 0) previewRow++;
        }

        for (int col = 0; col < COLUMNS; col++) {
            for (int row = 0; row < ROWS; row++) {
                int cx = cellX(col);
                int cy = cellY(row);
                // The last disc dropped is highlighted, so after a win it marks the winning move.
                boolean last = col == logic.lastColumn() && row == logic.lastRow();
                // Background priority is the last-move highlight first, then the hovered column,
                // then the plain card.
                int bg = last ? 0xFF34275E : col == hoverColumn ? UI.CARD_HOVER : UI.CARD;
                UI.round(g, cx, cy, cx + cellSize, cy + cellSize, bg);

                int disc = logic.cell(col, row);
                if (disc != 0) {
                    // Colours follow ownership, not player number, so each side sees its own discs
                    // in the accent colour.
                    drawDisc(g, cx, cy, disc == session.localPlayer() ? UI.ACCENT_LIGHT : 0xFFFF8FA8);
                } else if (col == hoverColumn && row == previewRow) {
                    drawDisc(g, cx, cy, 0x558B5CF6);
                }
            }
        }
    }

    private void drawDisc(GuiGraphicsExtractor g, int cx, int cy, int color) {
        // The inset is a sixth of the cell and at least 1 px; a 24 px cell gets 4 px on each side
        // and a 16 px disc.
        int inset = Math.max(1, cellSize / 6);
        UI.round(g, cx + inset, cy + inset, cx + cellSize - inset, cy + cellSize - inset, color);
    }

    private int cellX(int col) {
        return gridX + col * (cellSize + GAP);
    }

    /** Row 0 is the bottom row, drawn lowest. */
    private int cellY(int row) {
        // Row 5 is drawn at gridY and row 0 at gridY + 5 * (cellSize + GAP).
        return gridY + (ROWS - 1 - row) * (cellSize + GAP);
    }

    /** The column under the cursor, or -1 outside the grid or in a gap between columns. */
    private int columnAt(int mouseX, int mouseY) {
        for (int col = 0; col < COLUMNS; col++) {
            // The hit box runs from the top of row 5 to the bottom of row 0, so any height inside
            // the grid picks the column.
            if (UI.inside(mouseX, mouseY, cellX(col), cellY(ROWS - 1), cellX(col) + cellSize, cellY(0) + cellSize)) {
                return col;
            }
        }
        return -1;
    }

    @Override
    public void mouseClicked(int mouseX, int mouseY) {
        // play runs first and its result gates the send, so a click out of turn, after the end or
        // on a full column changes nothing and sends nothing.
        int col = columnAt(mouseX, mouseY);
        // Only moves the logic accepts are sent.
        if (col >= 0 && logic.play(session.localPlayer(), col)) {
            JsonObject move = new JsonObject();
            move.addProperty("col", col);
            session.send(move);
        }
    }

    @Override
    public void onMessage(JsonObject data) {
        // Messages without a col field are ignored.
        if (!data.has("col")) return;
        // Incoming moves are always attributed to the other player.
        int p = session.localPlayer() == 1 ? 2 : 1;
        // The result is not checked, so a move the local logic rejects is dropped without notice.
        logic.play(p, data.get("col").getAsInt());
    }

    @Override
    public String status() {
        // The draw check comes before the winner check.
        if (logic.isDraw()) return "It's a draw!";
        if (logic.winner() != 0) {
            return logic.winner() == session.localPlayer() ? "You win!" : session.peerName() + " wins!";
        }
        return logic.turn() == session.localPlayer() ? "Your turn" : "Waiting for " + session.peerName() + "...";
    }

    @Override
    public boolean isOver() {
        return logic.isOver();
    }
}
