/*
 * Holds one Tic Tac Toe board and judges each move against it. play checks turn and cell, places
 * the mark, then looks for a completed line before deciding between a win, a draw or passing the
 * turn. Callers reset with the opening player before each round and read the state through the
 * getters.
 */
package dev.pridefen.game.logic;

import java.util.Arrays;

/** Board state and rules for Tic Tac Toe; pure, no rendering. */
public final class TicTacToeLogic {
    /** Every line of three, as cell indices numbered 0-8 row by row. */
    private static final int[][] LINES = {
        {0, 1, 2}, {3, 4, 5}, {6, 7, 8},
        {0, 3, 6}, {1, 4, 7}, {2, 5, 8},
        {0, 4, 8}, {2, 4, 6}
    };

    /** 0 marks an empty cell, otherwise the cell holds the player number. */
    private final int[] board = new int[9];
    /**
     * Player 1 until reset picks the opener.
     */
    private int turn = 1;
    private int winner;
    private boolean draw;
    /**
     * Marks placed so far, so a full board is noticed without scanning it.
     */
    private int moves;
    private int[] winningLine;

    public void reset(int startingPlayer) {
        Arrays.fill(board, 0);
        turn = startingPlayer;
        winner = 0;
        draw = false;
        moves = 0;
        winningLine = null;
    }

    /** Marks a cell for the given player; returns true when the move was made. */
    public boolean play(int player, int cell) {
        // A rejected move leaves every field unchanged: over, out of turn, off the board or taken.
        if (isOver() || player != turn || cell < 0 || cell >= 9 || board[cell] != 0) return false;
        board[cell] = player;
        moves++;
        // A win returns before the draw test, so a line completed on the ninth move counts as a
        // win, not a draw.
        for (int[] line : LINES) {
            if (board[line[0]] == player && board[line[1]] == player && board[line[2]] == player) {
                winner = player;
                // A copy, so changes to the array returned by winningLine never reach LINES.
                winningLine = line.clone();
                return true;
            }
        }
        // A full board without a line is a draw; turn only advances while play continues.
        if (moves == 9) {
            draw = true;
        } else {
            // Only reached when nobody won, so after a win turn stays with the winner.
            turn = player == 1 ? 2 : 1;
        }
        return true;
    }

    /** Contents of a cell: 0 empty, otherwise the player number. */
    public int cell(int index) {
        return board[index];
    }

    public int turn() {
        return turn;
    }

    public int winner() {
        return winner;
    }

    public boolean isDraw() {
        return draw;
    }

    public boolean isOver() {
        return winner != 0 || draw;
    }

    /** The three cells of the winning line, or null while nobody has won. */
    public int[] winningLine() {
        return winningLine;
    }
}
