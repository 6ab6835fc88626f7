package dev.pridefen.game.logic;

import java.util.Random;

/** Two-paddle pong simulation in logical units; pure, no rendering. */
public final class PongLogic {
    // court and object geometry
    public static final float WIDTH = 300f;
    public static final float HEIGHT = 170f;
    public static final float PADDLE_H = 36f;
    public static final float PADDLE_W = 5f;
    public static final float PADDLE_MARGIN = 8f;
    public static final float BALL = 5f;
    public static final float PADDLE_SPEED = 7f;
    public static final int WIN_SCORE = 5;

    private static final float START_SPEED = 5.5f;
    private static final float MAX_SPEED = 11f;
    private static final float SPEEDUP = 1.06f;
    private static final float MAX_BOUNCE_ANGLE = (float) Math.toRadians(55);
    private static final int SERVE_DELAY = 30; // ticks between point and next serve

    private final Random random;

    public float ballX;
    public float ballY;
    public float velX;
    public float velY;
    public float leftY;
    public float rightY;
    public int leftScore;
    public int rightScore;
    public int serveTimer;
    private int serveDirection;

    public PongLogic() {
        this(new Random());
    }

    public PongLogic(Random random) {
        this.random = random;
        reset();
    }

    /** Starts a fresh match with a random serve direction. */
    public void reset() {
        leftScore = 0;
        rightScore = 0;
        leftY = HEIGHT / 2f - PADDLE_H / 2f;
        rightY = leftY;
        serveDirection = random.nextBoolean() ? 1 : -1;
        prepareServe();
    }

    private void prepareServe() {
        ballX = WIDTH / 2f - BALL / 2f;
        ballY = HEIGHT / 2f - BALL / 2f;
        velX = 0f;
        velY = 0f;
        serveTimer = SERVE_DELAY;
    }

    public static float clampPaddle(float y) {
        return Math.max(0f, Math.min(HEIGHT - PADDLE_H, y));
    }

    /** One simulation tick: serve countdown, ball flight, paddle deflection, scoring. */
    public void tick() {
        // Once a side reaches WIN_SCORE, ticks do nothing until reset().
        if (isOver()) return;
        if (serveTimer > 0) {
            // Velocity stays zero through the countdown; the ball gets its speed on the tick the
            // timer hits 0 and first moves on the next tick.
            if (--serveTimer == 0) {
                // Spread is half of MAX_BOUNCE_ANGLE in each direction, so a serve leaves within
                // about ±27.5°.
                float angle = (random.nextFloat() - 0.5f) * MAX_BOUNCE_ANGLE;
                velX = serveDirection * START_SPEED * (float) Math.cos(angle);
                velY = START_SPEED * (float) Math.sin(angle);
            }
            return;
        }

        float prevX = ballX;
        ballX += velX;
        ballY += velY;

        // reflect off the top/bottom walls
        if (ballY < 0f) {
            // Mirror the overshoot so no distance is lost: y -3 becomes 3.
            ballY = -ballY;
            velY = -velY;
        } else if (ballY > HEIGHT - BALL) {
            // Mirrored about the lower limit HEIGHT - BALL = 165, so y 167 becomes 163.
            ballY = 2 * (HEIGHT - BALL) - ballY;
            velY = -velY;
        }

        // x planes of the paddle faces the ball has to cross to be deflected
        float leftFace = PADDLE_MARGIN + PADDLE_W;
        // ballX is the ball's left edge, so the right face is offset by BALL as well: 300 - 8 - 5
        // - 5 = 282.
        float rightFace = WIDTH - PADDLE_MARGIN - PADDLE_W - BALL;
        // Testing that the ball crossed the plane between prevX and ballX, rather than where it
        // ended, stops a fast ball from skipping past a paddle in one tick.
        if (velX < 0f && prevX >= leftFace && ballX <= leftFace && hitsPaddle(leftY, ballAtPlane(prevX, leftFace))) {
            bounce(leftFace, leftY, 1);
        } else if (velX > 0f && prevX <= rightFace && ballX >= rightFace && hitsPaddle(rightY, ballAtPlane(prevX, rightFace))) {
            bounce(rightFace, rightY, -1);
        }

        // A point counts only once the ball is fully past the court edge; the next serve goes
        // toward the side that conceded.
        if (ballX + BALL < 0f) {
            rightScore++;
            serveDirection = -1;
            prepareServe();
        } else if (ballX > WIDTH) {
            leftScore++;
            serveDirection = 1;
            prepareServe();
        }
    }

    /** Ball y at the instant it reached the plane (sub-tick accuracy). */
    private float ballAtPlane(float prevX, float plane) {
        // t is the fraction of the tick at which the ball reached the plane; the zero check avoids
        // dividing by zero.
        float t = velX == 0f ? 0f : (plane - prevX) / velX;
        return ballY - velY * (1f - t);
    }

    private static boolean hitsPaddle(float paddleY, float y) {
        return y + BALL >= paddleY && y <= paddleY + PADDLE_H;
    }

    /** direction is the horizontal sign the ball leaves with. */
    private void bounce(float plane, float paddleY, int direction) {
        // Each hit adds 6% speed, capped at 11: 5.5 becomes about 5.83.
        float speed = Math.min(MAX_SPEED, (float) Math.hypot(velX, velY) * SPEEDUP);
        // Ball centre relative to paddle centre, scaled so -1 is the top end and 1 the bottom end;
        // clamped because the ball can overlap past either end.
        float offset = ((ballY + BALL / 2f) - (paddleY + PADDLE_H / 2f)) / (PADDLE_H / 2f);
        offset = Math.max(-1f, Math.min(1f, offset));
        float angle = offset * MAX_BOUNCE_ANGLE;
        velX = direction * speed * (float) Math.cos(angle);
        velY = speed * (float) Math.sin(angle);
        // Placing the ball on the face means the next crossing test starts there while the ball
        // moves away, so one contact cannot bounce twice.
        ballX = plane;
    }

    public boolean isOver() {
        return leftScore >= WIN_SCORE || rightScore >= WIN_SCORE;
    }

    /** 1 for the left side, 2 for the right side, 0 while the match runs. */
    public int winner() {
        if (leftScore >= WIN_SCORE) return 1;
        if (rightScore >= WIN_SCORE) return 2;
        return 0;
    }
}
