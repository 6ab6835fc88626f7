/*
 * Runs one networked Pong match in which the host advances the shared PongLogic every tick and
 * broadcasts ball, velocity, left paddle, scores and serve timer, while the client only moves its
 * own paddle and sends its Y when it changes. tick moves the local paddle from keys or a mouse
 * target. onMessage either nudges the right paddle toward the client's request (host) or
 * overwrites the whole state (client). render lays out the field, turns mouse movement into a
 * paddle target, and blends paddles and ball between the previous and current state using the time
 * elapsed since lastUpdate. The host always plays the left paddle.
 */
package dev.pridefen.game;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.pridefen.game.logic.PongLogic;
import dev.pridefen.gui.UI;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import org.lwjgl.glfw.GLFW;

/** Two-player Pong. The host simulates; the client sends only its paddle Y. */
public class PongGame implements Game {
    /**
     * Length of one tick in nanoseconds, used as the divisor that turns time since lastUpdate into
     * a blend fraction.
     */
    private static final long TICK_NANOS = 50_000_000L;
    /**
     * Largest change the host applies to the client's paddle per message: with rightY 67 and a
     * request for 150, the difference 83 is capped to 21, giving 88 before clamping.
     */
    private static final float MAX_REMOTE_STEP = 21.0f;

    private final GameSession session;
    private final PongLogic logic = new PongLogic();

    private boolean up;
    private boolean down;
    /**
     * MIN_VALUE means no mouse Y has been seen yet, so the first frame only records the position
     * and the paddle does not jump to the cursor.
     */
    private int lastMouseY = Integer.MIN_VALUE;
    private Float mouseTarget;
    private float myPaddle = 67.0f;
    private float prevPaddle = myPaddle;
    /**
     * NaN compares unequal to every float, so the client always sends its paddle on its first
     * tick.
     */
    private float lastSentPaddle = Float.NaN;
    private float prevBallX;
    private float prevBallY;
    private float prevRemote;
    /**
     * Set on each host tick and each state message the client receives; render measures its
     * blending from here.
     */
    private long lastUpdate = System.nanoTime();

    // Layout cache, recomputed each frame.
    private int fieldY;
    private float scale = 1f;

    public PongGame(GameSession session) {
        this.session = session;
    }

    @Override
    public void start(int round) {
        // Previous positions are reset to the fresh values so the first frames of a round do not
        // blend from the last round's positions.
        logic.reset();
        myPaddle = 67.0f;
        prevPaddle = myPaddle;
        prevRemote = myPaddle;
        prevBallX = logic.ballX;
        prevBallY = logic.ballY;
        mouseTarget = null;
    }

    private boolean isHost() {
        return session.isHost();
    }

    @Override
    public void tick() {
        // Saved before moving so render can blend from the old to the new paddle position.
        prevPaddle = myPaddle;
        moveLocalPaddle();

        if (isHost()) {
            // Captured before logic.tick so the host can interpolate ball and remote paddle across
            // this tick.
            prevBallX = logic.ballX;
            prevBallY = logic.ballY;
            prevRemote = logic.rightY;
            logic.leftY = myPaddle;
            if (!logic.isOver()) {
                logic.tick();
            }
            // State is still sent after the match is over, so the client sees the final scores.
            sendState();
            lastUpdate = System.nanoTime();
        } else if (myPaddle != lastSentPaddle) {
            lastSentPaddle = myPaddle;
            JsonObject o = new JsonObject();
            o.addProperty("p", round(myPaddle));
            session.send(o);
        }
    }

    private void moveLocalPaddle() {
        // Keys take priority and drop any mouse target; holding both up and down cancels out.
        if (up || down) {
            mouseTarget = null;
            if (up) myPaddle -= PongLogic.PADDLE_SPEED;
            if (down) myPaddle += PongLogic.PADDLE_SPEED;
        } else if (mouseTarget != null) {
            // The paddle chases the mouse target by at most PADDLE_SPEED per tick, so it never
            // moves faster than with the keys.
            float diff = mouseTarget - myPaddle;
            myPaddle += Math.max(-PongLogic.PADDLE_SPEED, Math.min(PongLogic.PADDLE_SPEED, diff));
        }
        myPaddle = PongLogic.clampPaddle(myPaddle);
    }

    private void sendState() {
        JsonObject o = new JsonObject();
        o.addProperty("x", round(logic.ballX));
        o.addProperty("y", round(logic.ballY));
        o.addProperty("vx", round(logic.velX));
        o.addProperty("vy", round(logic.velY));
        o.addProperty("l", round(logic.leftY));
        o.addProperty("ls", logic.leftScore);
        o.addProperty("rs", logic.rightScore);
        o.addProperty("st", logic.serveTimer);
        session.send(o);
    }

    /**
     * Keeps one decimal to shorten messages: 12.34 becomes 123.4, rounds to 123, then 12.3.
     */
    private static float round(float v) {
        return Math.round(v * 10f) / 10f;
    }

    @Override
    public void onMessage(JsonObject d) {
        if (isHost()) {
            if (d.has("p")) {
                float wanted = number(d, "p", logic.rightY);
                float step = Math.max(-MAX_REMOTE_STEP, Math.min(MAX_REMOTE_STEP, wanted - logic.rightY));
                logic.rightY = PongLogic.clampPaddle(logic.rightY + step);
            }
            return;
        }
        // The client ignores anything that is not a full state message.
        if (!d.has("x")) return;
        // The left paddle before the overwrite becomes the start point for blending the host's
        // paddle.
        prevRemote = logic.leftY;
        logic.ballX = number(d, "x", logic.ballX);
        logic.ballY = number(d, "y", logic.ballY);
        logic.velX = number(d, "vx", logic.velX);
        logic.velY = number(d, "vy", logic.velY);
        logic.leftY = PongLogic.clampPaddle(number(d, "l", logic.leftY));
        logic.leftScore = (int) number(d, "ls", logic.leftScore);
        logic.rightScore = (int) number(d, "rs", logic.rightScore);
        logic.serveTimer = (int) number(d, "st", logic.serveTimer);
        lastUpdate = System.nanoTime();
    }

    /**
     * Returns the fallback when the key is missing, not a number, NaN or infinite, so a bad field
     * keeps the current value.
     */
    private static float number(JsonObject d, String key, float fallback) {
        JsonElement e = d.get(key);
        if (e == null || !e.isJsonPrimitive() || !e.getAsJsonPrimitive().isNumber()) return fallback;
        float v = e.getAsFloat();
        return Float.isFinite(v) ? v : fallback;
    }

    @Override
    public void keyPressed(KeyEvent event) {
        setKey(event.input(), true);
    }

    @Override
    public void keyReleased(KeyEvent event) {
        setKey(event.input(), false);
    }

    private void setKey(int key, boolean pressed) {
        // W or up arrow; S or down arrow
        if (key == GLFW.GLFW_KEY_W || key == GLFW.GLFW_KEY_UP) up = pressed;
        if (key == GLFW.GLFW_KEY_S || key == GLFW.GLFW_KEY_DOWN) down = pressed;
    }

    @Override
    public void render(GuiGraphicsExtractor g, Font font, int x, int y, int w, int h, int mouseX, int mouseY) {
        scale = Math.min(w / PongLogic.WIDTH, h / PongLogic.HEIGHT);
        int fw = Math.round(PongLogic.WIDTH * scale);
        int fh = Math.round(PongLogic.HEIGHT * scale);
        int fx = x + (w - fw) / 2;
        fieldY = y + (h - fh) / 2;

        // The target is only updated when the mouse Y changes, so keys keep control until the
        // mouse moves; screen Y is converted to field units and offset by 18.
        if (mouseY != lastMouseY) {
            if (lastMouseY != Integer.MIN_VALUE) {
                mouseTarget = PongLogic.clampPaddle((mouseY - fieldY) / scale - 18.0f);
            }
            lastMouseY = mouseY;
        }

        UI.round(g, fx - 1, fieldY - 1, fx + fw + 1, fieldY + fh + 1, 0xFF262634);
        g.fill(fx, fieldY, fx + fw, fieldY + fh, 0xFF0B0B12);

        // Centre line of 5-pixel dashes every 10 pixels, with the last dash cut at the field
        // bottom.
        for (int ly = 0; ly < fh; ly += 10) {
            g.fill(fx + fw / 2, fieldY + ly, fx + fw / 2 + 1, fieldY + Math.min(fh, ly + 5), 0xFF2C2C3C);
        }

        // Fraction of a tick elapsed since the last update, capped at 1.
        float alpha = Math.min(1f, (System.nanoTime() - lastUpdate) / (float) TICK_NANOS);
        float myY = prevPaddle + (myPaddle - prevPaddle) * alpha;
        // The remote paddle blends from prevRemote to its latest value: the right paddle on the
        // host, the left one on the client.
        float theirs = isHost()
            ? prevRemote + (logic.rightY - prevRemote) * alpha
            : prevRemote + (logic.leftY - prevRemote) * alpha;
        float leftY = isHost() ? myY : theirs;
        float rightY = isHost() ? theirs : myY;
        int leftColor = isHost() ? UI.ACCENT : 0xFFFF6B8A;
        int rightColor = isHost() ? 0xFFFF6B8A : UI.ACCENT;
        drawPaddle(g, fx + PongLogic.PADDLE_MARGIN * scale, leftY, leftColor);
        drawPaddle(g, fx + 287.0f * scale, rightY, rightColor);

        // The left score is placed to end 30 pixels left of centre by subtracting its own width.
        drawScore(g, font, fx + fw / 2 - 30 - font.width(String.valueOf(logic.leftScore)), logic.leftScore);
        drawScore(g, font, fx + fw / 2 + 30, logic.rightScore);

        if (!logic.isOver()) {
            // The host interpolates between ticks; the client extrapolates from the last received
            // position along the velocity for at most 3 ticks, then clamps X and mirrors Y at the
            // edges.
            float bx = isHost()
                ? prevBallX + (logic.ballX - prevBallX) * alpha
                : logic.ballX + logic.velX * Math.min(3f, (System.nanoTime() - lastUpdate) / (float) TICK_NANOS);
            float by = isHost()
                ? prevBallY + (logic.ballY - prevBallY) * alpha
                : reflectY(logic.ballY + logic.velY * Math.min(3f, (System.nanoTime() - lastUpdate) / (float) TICK_NANOS));
            bx = Math.max(0f, Math.min(295.0f, bx));
            int bs = Math.max(2, Math.round(PongLogic.BALL * scale));
            int ballX = fx + Math.round(bx * scale);
            int ballY = fieldY + Math.round(by * scale);
            g.fill(ballX, ballY, ballX + bs, ballY + bs, 0xFFFFFFFF);
        }

        if (logic.serveTimer > 0 && !logic.isOver()) {
            String text = "Get ready...";
            g.text(font, text, fx + (fw - font.width(text)) / 2, fieldY + fh / 2 - 14, UI.TEXT_DIM, false);
        }
    }

    /**
     * Mirrors at most once: -4 becomes 4 and 170 becomes 160.
     */
    private static float reflectY(float y) {
        float max = 165.0f;
        if (y < 0f) return -y;
        if (y > max) return 2f * max - y;
        return y;
    }

    private void drawPaddle(GuiGraphicsExtractor g, float px, float paddleY, int color) {
        int x1 = Math.round(px);
        // px is already in screen pixels; only the field Y is scaled here.
        int y1 = fieldY + Math.round(paddleY * scale);
        int w = Math.max(2, Math.round(PongLogic.PADDLE_W * scale));
        int h = Math.round(PongLogic.PADDLE_H * scale);
        UI.round(g, x1, y1, x1 + w, y1 + h, color);
    }

    private void drawScore(GuiGraphicsExtractor g, Font font, int x, int score) {
        // Draws the digits at twice the size; push and pop keep the scale from affecting later
        // drawing.
        g.pose().pushMatrix();
        g.pose().translate(x, fieldY + 8);
        g.pose().scale(2f, 2f);
        g.text(font, String.valueOf(score), 0, 0, 0xFFB4B4C6, false);
        g.pose().popMatrix();
    }

    @Override
    public String status() {
        // The host owns the left score, the client the right.
        int mine = isHost() ? logic.leftScore : logic.rightScore;
        int theirs = isHost() ? logic.rightScore : logic.leftScore;
        if (logic.isOver()) {
            // Only a strictly higher local score shows the win text.
            return mine > theirs ? "You win!" : session.peerName() + " wins!";
        }
        return "You are " + (isHost() ? "left" : "right") + "  |  W/S, arrow keys or mouse";
    }

    @Override
    public boolean isOver() {
        return logic.isOver();
    }
}
