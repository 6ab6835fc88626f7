/*
 * Counts left and right clicks from the attack and use keys. Each call compares the keys' current
 * state with the state on the previous call to detect presses, then shows how many presses fall
 * within the last second.
 */
package dev.pridefen.module.impl;

import dev.pridefen.module.TextHudModule;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.Minecraft;

/** Shows your left and right clicks in the last second. */
public class CpsModule extends TextHudModule {

    /**
     * Press times in milliseconds with the oldest at the front, so pruning only ever looks at the
     * head.
     */
    private final Deque<Long> leftClicks = new ArrayDeque<>();
    private final Deque<Long> rightClicks = new ArrayDeque<>();
    /**
     * Key state seen on the previous call, which is needed to detect the moment a key goes from up
     * to down.
     */
    private boolean prevLeft;
    private boolean prevRight;

    public CpsModule() {
        super("CPS", "Shows your left and right clicks per second.", 90, 54);
    }

    @Override
    protected String text(Minecraft mc) {
        // Counted once per frame, like Keystrokes: only the frame where a button goes from up to
        // down adds a click, so a held button counts once.
        boolean left = mc.options.keyAttack.isDown();
        boolean right = mc.options.keyUse.isDown();
        long ms = System.currentTimeMillis();
        if (left && !prevLeft) {
            leftClicks.addLast(ms);
        }
        if (right && !prevRight) {
            rightClicks.addLast(ms);
        }
        prevLeft = left;
        prevRight = right;
        // Keeps only clicks from the last 1000 ms, so each deque's size is the clicks per second.
        prune(leftClicks, ms);
        prune(rightClicks, ms);
        return "CPS: " + leftClicks.size() + " | " + rightClicks.size();
    }

    private static void prune(Deque<Long> clicks, long now) {
        // A click exactly 1000 ms old still counts. At now 5000, a click at 4000 stays and a click
        // at 3999 is removed.
        while (!clicks.isEmpty() && now - clicks.peekFirst() > 1000) {
            clicks.removeFirst();
        }
    }
}
