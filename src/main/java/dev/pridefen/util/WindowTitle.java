package dev.pridefen.util;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

/** Sets a static window title. Runs every tick but only re-applies it every
 *  20 ticks, so any other change to the title is overwritten again. */
public final class WindowTitle {
    private static final String TITLE = "Pridefen Client 26.3";

    private static int ticks;

    private WindowTitle() {
    }

    public static void init() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // At 20 ticks per second, the title is re-applied about once a second.
            if (++ticks % 20 != 0) {
                return;
            }
            client.getWindow().setTitle(TITLE);
        });
    }
}
