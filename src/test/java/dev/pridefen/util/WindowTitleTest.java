/*
 * Checks that after PridefenClient initializes, twenty game ticks are enough for its tick hook to
 * set the window title. The previous title is restored afterwards.
 */
package dev.pridefen.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.blaze3d.platform.Window;

import dev.pridefen.PridefenClient;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

/** The window title PridefenClient's tick hook keeps on the window. */
class WindowTitleTest {
    @Test
    void ticksSetTheWindowTitle() {
        Minecraft mc = Minecraft.getInstance();
        Window window = mc.getWindow();
        String before = window.getTitle();
        // The title is blanked first, so only the hook can produce the expected text.
        window.setTitle("");
        try {
            new PridefenClient().onInitializeClient();
            // The title is applied every 20th tick.
            for (int i = 0; i < 20; i++) mc.tick();
            assertEquals("Pridefen Client 26.3", window.getTitle());
        } finally {
            window.setTitle(before);
        }
    }
}
