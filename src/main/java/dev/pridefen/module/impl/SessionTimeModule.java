/*
 * Records the wall-clock time when a world is first seen loaded and clears it when the world goes
 * away. Rendering shows the time elapsed since then as H:MM:SS, or MM:SS under an hour.
 */
package dev.pridefen.module.impl;

import dev.pridefen.module.TextHudModule;

import java.util.Locale;

import net.minecraft.client.Minecraft;

/** Shows how long you have been playing since joining the world. */
public class SessionTimeModule extends TextHudModule {

    /**
     * Zero means no session; any other value is the join time in epoch milliseconds.
     */
    private long joinedAt;

    public SessionTimeModule() {
        super("Session Time", "Shows how long you have been playing on this world or server.", 180, 122);
    }

    @Override
    public void onTick() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            joinedAt = 0L;
        } else if (joinedAt == 0L) {
            joinedAt = System.currentTimeMillis();
        }
    }

    @Override
    protected String text(Minecraft mc) {
        if (joinedAt == 0L) {
            return null;
        }
        // Whole seconds elapsed; e.g. 3725 s gives h 1, m 2, sec 5 and "Session: 1:02:05", while
        // 125 s gives "Session: 02:05".
        long s = (System.currentTimeMillis() - joinedAt) / 1000L;
        long h = s / 3600;
        long m = (s / 60) % 60;
        long sec = s % 60;
        return h > 0
                ? String.format(Locale.ROOT, "Session: %d:%02d:%02d", h, m, sec)
                : String.format(Locale.ROOT, "Session: %02d:%02d", m, sec);
    }
}
