/*
 * Keeps a 7 by 6 Connect Four grid, indexed by column then row with row 0 at the bottom, along
 * with whose turn it is and whether the game ended in a win or a draw. play checks the turn and
 * the column, drops the disc into the lowest empty row found by freeRow, and then checks only the
 * lines through that new disc, scanning each of four axes in both directions. The turn passes to
 * the other player only while the game goes on. reset clears everything for a new round with the
 * chosen starting player.
 */
package dev.pridefen.game.logic;

import java.util.Arrays;

/** Board state and rules for Connect Four; pure, no rendering. */
public final class ConnectFourLogic {
    public static final int COLUMNS = 7;
    public static final int ROWS = 6;

    // direction pairs, each scanned in both senses
    private static final int[][] DIRECTIONS = {{1, 0}, {0, 1}, {1, 1}, {1, -1}};

    /**
     * Each cell holds 0 when empty, otherwise the number of the player whose disc is there.
     */
    private final int[][] board = new int[COLUMNS][ROWS];
    private int turn = 1;
    private int winner;
    private boolean draw;
    /**
     * Counts discs placed; reaching 42 without a win means the board is full and the game is a
     * draw.
     */
    private int moves;
    /**
     * Stays -1 until the first disc of a round is placed.
     */
    private int lastColumn = -1;
    private int lastRow = -1;

    public void reset(int startingPlayer) {
        for (int[] column : board) {
            Arrays.fill(column, 0);
        }
        turn = startingPlayer;
        winner = 0;
        draw = false;
        moves = 0;
        lastColumn = -1;
        lastRow = -1;
    }

    /** Drops a disc for the given player; returns true when the move was made. */
    public boolean play(int player, int column) {
        // A rejected move changes no state, and once the game is over every call is refused.
        if (isOver() || player != turn || column < 0 || column >= COLUMNS) return false;
        int row = freeRow(column);
        if (row < 0) return false;
        board[column][row] = player;
        lastColumn = column;
        lastRow = row;
        moves++;
        // The win is checked before the draw, so four in a row made with the 42nd disc counts as a
        // win.
        if (wins(column, row, player)) {
            winner = player;
        } else if (moves == COLUMNS * ROWS) {
            draw = true;
        } else {
            // The turn is not flipped when the game ends, so turn() still names the player who
            // moved last.
            turn = player == 1 ? 2 : 1;
        }
        return true;
    }

    private int freeRow(int column) {
        for (int row = 0; row < ROWS; row++) {
            if (board[column][row] == 0) return row;
        }
        return -1;
    }

    private boolean wins(int column, int row, int player) {
        for (int[] d : DIRECTIONS) {
            // The placed disc counts as 1; for example, two matching discs on one side and one on
            // the other give 1 + 2 + 1 = 4, which is a win.
            int count = 1 + count(column, row, d[0], d[1], player) + count(column, row, -d[0], -d[1], player);
            if (count >= 4) return true;
        }
        return false;
    }

    private int count(int column, int row, int dx, int dy, int player) {
        int n = 0;
        // The walk stops at the board edge or at the first cell that does not hold the player's
        // disc.
        for (int c = column + dx, r = row + dy; c >= 0 && c < COLUMNS && r >= 0 && r < ROWS && board[c][r] == player; c += dx, r += dy) {
            n++;
        }
        return n;
    }

    public boolean canPlay(int column) {
        return !isOver() && column >= 0 && column < COLUMNS && freeRow(column) >= 0;
    }

    /** Contents of a cell: 0 empty, otherwise the player number. Row 0 is the bottom. */
    public int cell(int column, int row) {
        return board[column][row];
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

    public int lastColumn() {
        return lastColumn;
    }

    public int lastRow() {
        return lastRow;
    }
}
