/*
 * Lists the playable games, each tying a relay id and picker text to a constructor that takes a
 * GameSession. byId maps an id received from the relay back to its type, and create builds the
 * Game for a session.
 */
package dev.pridefen.game;

import java.util.function.Function;

/** The games the picker lists; the id is what the relay carries in invites. */
public enum GameType {
    TIC_TAC_TOE("tictactoe", "Tic Tac Toe", "Three in a row on a 3x3 grid.", TicTacToeGame::new),
    CONNECT_FOUR("connect4", "Connect Four", "Drop discs and line up four.", ConnectFourGame::new),
    PONG("pong", "Pong", "First to five points wins.", PongGame::new);

    private final String id;
    private final String displayName;
    private final String description;
    /**
     * A constructor reference, so every create call builds a new Game.
     */
    private final Function<GameSession, Game> factory;

    GameType(String id, String displayName, String description, Function<GameSession, Game> factory) {
        this.id = id;
        this.displayName = displayName;
        this.description = description;
        this.factory = factory;
    }

    /** The game with this relay id, or null for an unknown id. */
    public static GameType byId(String id) {
        for (GameType type : values()) {
            // A linear, case-sensitive match; a null id matches nothing and gives null.
            if (type.id.equals(id)) return type;
        }
        return null;
    }

    public String id() {
        return id;
    }

    public String displayName() {
        return displayName;
    }

    public String description() {
        return description;
    }

    public Game create(GameSession session) {
        return factory.apply(session);
    }
}
