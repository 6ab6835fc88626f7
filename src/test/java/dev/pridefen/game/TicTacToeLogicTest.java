/*
 * Checks TicTacToeLogic on cells 0 to 8 in row-major order: a win on every line, a draw on a full
 * board, and that refused moves change neither the board nor the turn.
 */
package dev.pridefen.game;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.junit.jupiter.api.Test;

import dev.pridefen.game.logic.TicTacToeLogic;

class TicTacToeLogicTest {
    private final TicTacToeLogic logic = new TicTacToeLogic();

    /** Player 1 takes the line while player 2 answers on the first free cells off it. */
    @ParameterizedTest
    @ValueSource(strings = {"012", "345", "678", "036", "147", "258", "048", "246"})
    void threeInAnyRowColumnOrDiagonalWins(String line) {
        logic.reset(1);
        int[] cells = line.chars().map(c -> c - '0').toArray();
        int other = 0;
        for (int i = 0; i < 3; i++) {
            assertTrue(logic.play(1, cells[i]));
            if (i == 2) break;
            while (line.indexOf('0' + other) >= 0 || logic.cell(other) != 0) other++;
            assertTrue(logic.play(2, other));
        }
        assertEquals(1, logic.winner());
        assertTrue(logic.isOver());
        assertFalse(logic.isDraw());
        // Every line is listed in ascending order, which is the order winningLine must return.
        assertArrayEquals(cells, logic.winningLine());
    }

    @Test
    void fullBoardWithoutALineIsADraw() {
        logic.reset(1);
        // Ends with X on 0, 2, 3, 7, 8 and O on 1, 4, 5, 6, giving rows X O X, X O O and O X X,
        // with no line of three.
        int[] moves = {0, 1, 2, 4, 3, 5, 7, 6, 8};
        for (int i = 0; i < moves.length; i++) {
            assertFalse(logic.isOver());
            assertTrue(logic.play(i % 2 + 1, moves[i]));
        }
        assertTrue(logic.isDraw());
        assertTrue(logic.isOver());
        assertEquals(0, logic.winner());
        assertNull(logic.winningLine());
    }

    @Test
    void refusesOutOfTurnOccupiedOutOfRangeAndLateMoves() {
        logic.reset(2);
        assertFalse(logic.play(1, 0), "player 2 opens this round");
        assertTrue(logic.play(2, 4));
        assertFalse(logic.play(1, 4), "occupied");
        assertFalse(logic.play(1, -1));
        assertFalse(logic.play(1, 9));
        // Four refused moves leave the turn with player 1 and cell 0 empty.
        assertEquals(1, logic.turn());
        assertEquals(0, logic.cell(0));

        // Player 1 takes 0 and 1; player 2 takes 3 and 5, which with 4 complete the middle row.
        for (int cell : new int[] {0, 3, 1, 5}) assertTrue(logic.play(logic.turn(), cell));
        assertEquals(2, logic.winner());
        // A move after the win is refused, and cell 8 stays empty.
        assertFalse(logic.play(1, 8), "the game is over");
        assertEquals(0, logic.cell(8));
    }
}
