/*
 * Sets the contract between the game screen and each two-player game. The screen drives rounds,
 * ticks, drawing and input, while the game keeps its own state and trades moves with the peer
 * through a GameSession.
 */
package dev.pridefen.game;

import com.google.gson.JsonObject;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;

/** One side of a two-player game, driven by {@code GameScreen}; moves travel through its {@link GameSession}. */
public interface Game {
    /** Starts round {@code round}: 0 when the screen opens, one more for each rematch. */
    void start(int round);

    /** Called once per client tick while the peer is present. */
    default void tick() {
    }

    /** Draws the board into the given area. */
    void render(GuiGraphicsExtractor g, Font font, int x, int y, int w, int h, int mouseX, int mouseY);

    /**
     * True once the current round has ended.
     */
    boolean isOver();

    /** One line for the footer: whose turn it is, or how the round ended. */
    String status();

    /** A message the peer's game sent. */
    void onMessage(JsonObject data);

    /** A left click inside the board area, at the position of the last render. */
    default void mouseClicked(int mouseX, int mouseY) {
    }

    /**
     * The key handlers do nothing by default, so only games that use the keyboard override them.
     */
    default void keyPressed(KeyEvent event) {
    }

    default void keyReleased(KeyEvent event) {
    }
}
