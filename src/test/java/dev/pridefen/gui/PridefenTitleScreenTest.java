/*
 * Checks that showing the game's title screen ends, after one client tick, with
 * PridefenTitleScreen current. It also checks that each of that screen's labelled buttons opens
 * the expected screen. Every click draws a full client frame, takes the first text with that label
 * and clicks its centre. The finally block sets running back to true and clears the screen, so
 * later tests start with no screen and a running client.
 */
package dev.pridefen.gui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import dev.pridefen.PridefenClient;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.Draw;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.input.MouseButtonEvent;

import org.junit.jupiter.api.Test;

/** The game's title screen is swapped for Pridefen's, whose buttons are clicked where they are drawn. */
class PridefenTitleScreenTest {
    private final Minecraft mc = Minecraft.getInstance();

    @Test
    void titleScreenIsSwappedAndItsButtonsOpenTheirScreens() {
        new PridefenClient().onInitializeClient();
        try {
            mc.setScreenAndShow(new TitleScreen());
            // The swap happens during the tick, not when the screen is set, so the assertion has
            // to follow it.
            mc.tick();
            PridefenTitleScreen title = assertInstanceOf(PridefenTitleScreen.class, mc.gui.screen());

            Map.of("Singleplayer", SelectWorldScreen.class, "Multiplayer", JoinMultiplayerScreen.class,
                    "Options", OptionsScreen.class, "Friends", SocialScreen.class,
                    "Wardrobe", WardrobeScreen.class, "Pridefen Settings", PridefenScreen.class)
                    .forEach((label, opens) -> {
                        // Map.of has no fixed iteration order, so the title screen is shown again
                        // before every click to keep each case independent of the one before it.
                        mc.setScreenAndShow(title);
                        click(label);
                        assertInstanceOf(opens, mc.gui.screen(), label);
                    });
            mc.setScreenAndShow(title);
            click("Quit Game");
            // Quit Game is expected to clear running rather than end the JVM, which lets the
            // finally block undo it.
            assertFalse(mc.running);
        } finally {
            mc.running = true;
            mc.setScreenAndShow(null);
        }
    }

    /** Draws a frame and clicks the middle of the label. */
    private void click(String label) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(mc.gui.screen().width, mc.gui.screen().height);
        mc.render(g, 0, 0);
        Draw d = g.texts().stream().filter(t -> t.text().equals(label)).findFirst().orElseThrow();
        mc.gui.screen().mouseClicked(new MouseButtonEvent((d.x1() + d.x2()) / 2.0, (d.y1() + d.y2()) / 2.0, 0), false);
    }
}
