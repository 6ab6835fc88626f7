/*
 * Drives ConnectFourLogic through short move strings, one digit per column, checking wins in each
 * direction, a draw on a full board, and which moves are refused.
 */
package dev.pridefen.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.junit.jupiter.api.Test;

import dev.pridefen.game.logic.ConnectFourLogic;

class ConnectFourLogicTest {
    private final ConnectFourLogic logic = new ConnectFourLogic();

    /** Plays the columns in turn from player 1; returns whether every move was accepted. */
    private boolean playAll(String columns) {
        for (char c : columns.toCharArray()) {
            // Each move is made for whoever's turn it is, so a string alternates players; '3' -
            // '0' is column 3. Stops at the first refused move.
            if (!logic.play(logic.turn(), c - '0')) return false;
        }
        return true;
    }

    /** The last move of each sequence completes a row, a column, a rising or a falling diagonal. */
    @ParameterizedTest
    @ValueSource(strings = {"0011223", "0101010", "00121223333", "00010031122"})
    void fourInEveryDirectionWins(String columns) {
        logic.reset(1);
        // All but the last move must leave the game open, so the final one is the win; in
        // "0101010" player 1 stacks four in column 0.
        assertTrue(playAll(columns.substring(0, columns.length() - 1)));
        assertFalse(logic.isOver());
        assertTrue(playAll(columns.substring(columns.length() - 1)));
        assertEquals(1, logic.winner());
        assertTrue(logic.isOver());
    }

    @Test
    void fullBoardWithoutFourIsADraw() {
        logic.reset(1);
        String columns = "022222200000133333311111466666644444555555";
        // 42 moves fill the seven six-high columns; the first 41 leave one cell of column 5 free.
        assertTrue(playAll(columns.substring(0, 41)));
        assertFalse(logic.isOver());
        assertTrue(playAll("5"));
        assertTrue(logic.isDraw());
        assertEquals(0, logic.winner());
    }

    @Test
    void refusesFullColumnOutOfTurnOutOfRangeAndLateMoves() {
        logic.reset(2);
        assertFalse(logic.play(1, 0), "player 2 opens this round");
        // Six moves fill column 0. A refused move keeps the turn, so it stays with player 2.
        assertTrue(playAll("000000"));
        assertFalse(logic.canPlay(0));
        assertFalse(logic.play(2, 0), "column full");
        assertFalse(logic.play(2, -1));
        assertFalse(logic.play(2, 7));
        assertEquals(2, logic.turn());

        // Player 2 moves first here, so it takes column 1 four times against player 1's three in
        // column 2.
        assertTrue(playAll("1212121"));
        assertEquals(2, logic.winner());
        assertFalse(logic.play(1, 3), "the game is over");
        // Cell (3, 0) is still 0, so the refused move placed nothing.
        assertEquals(0, logic.cell(3, 0));
    }
}
