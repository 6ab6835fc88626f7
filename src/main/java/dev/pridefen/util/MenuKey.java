package dev.pridefen.util;

import dev.pridefen.PridefenClient;
import dev.pridefen.gui.PridefenScreen;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import org.lwjgl.glfw.GLFW;

/**
 * Pridefen's own menu keybind. Opens the Pridefen menu screen when pressed in-game;
 * registered under the miscellaneous category of the controls menu.
 */
public final class MenuKey {
    private static KeyMapping menuKey;

    private MenuKey() {
    }

    /**
     * Presses are drained and logged even with no world loaded, so they never pile up and fire
     * once a world opens.
     */
    public static void init() {
        menuKey = new KeyMapping(
                "key.pridefen.menu",
                GLFW.GLFW_KEY_RIGHT_SHIFT, // default key that opens the Pridefen menu
                KeyMapping.Category.MISC
        );
        KeyMappingHelper.registerKeyMapping(menuKey);

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // consumeClick() returns true for each press; drain the queue each tick.
            while (menuKey.consumeClick()) {
                PridefenClient.LOGGER.info("Pridefen menu key pressed");
                // The menu opens only when a player exists, so presses on the title screen are
                // ignored.
                if (client.player != null) {
                    client.setScreenAndShow(new PridefenScreen(null));
                }
            }
        });
    }
}
