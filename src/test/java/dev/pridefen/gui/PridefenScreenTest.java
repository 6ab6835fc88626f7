/*
 * Exercises the settings screen only through what it draws. Each helper draws a fresh frame of the
 * current screen, finds a text by its string and clicks the middle of its box. The test then
 * checks the module state and the saved JSON. The config file is read first, deleted so the run
 * starts from defaults, and restored or removed in the finally block. find, inRow and click always
 * act on whatever screen is current, so they only work once the screen has been shown.
 */
package dev.pridefen.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.pridefen.PridefenClient;
import dev.pridefen.module.Module;
import dev.pridefen.module.Setting;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.Draw;
import net.minecraft.client.input.MouseButtonEvent;

import org.junit.jupiter.api.Test;

/** Drives the settings screen through clicks on what it draws. */
class PridefenScreenTest {
    private final Minecraft mc = Minecraft.getInstance();

    @Test
    void clicksToggleStepCycleOpenEditorAndCloseSaves() throws Exception {
        Path config = FabricLoader.getInstance().getConfigDir().resolve("pridefen.json");
        // A null here records that no file existed, which tells the finally block to delete rather
        // than rewrite.
        String before = Files.exists(config) ? Files.readString(config) : null;
        Files.deleteIfExists(config);
        try {
            // Initialising the client registers the modules that the screen lists and that
            // PridefenClient.modules() returns.
            new PridefenClient().onInitializeClient();
            PridefenScreen screen = new PridefenScreen(null);
            mc.setScreenAndShow(screen);
            Module watermark = PridefenClient.modules().all().stream()
                    .filter(m -> m.getName().equals("Watermark")).findFirst().orElseThrow();

            // The HUD list is longer than the panel; the wheel brings Watermark into view.
            for (int i = 0; i < 40 && find("Watermark") == null; i++) screen.mouseScrolled(0, 0, 0, -1);
            // Watermark starts off, so its toggle reads "Off". The three clicks turn it on, off
            // and on again, leaving it enabled for the saved file checked at the end.
            click(inRow("Watermark", "Off"));
            assertTrue(watermark.isEnabled());
            click(inRow("Watermark", "On"));
            assertFalse(watermark.isEnabled());
            click(inRow("Watermark", "Off"));

            // Clicking the module's own name opens its settings rows, which every following inRow
            // lookup depends on.
            click(find("Watermark"));
            // Three presses of the Size "+" take the value to 3, the same figure later read back
            // from the saved JSON.
            for (int i = 0; i < 3; i++) click(inRow("Size", "+"));
            assertEquals(3, setting(watermark, "Size").get());
            click(inRow("Show FPS", "Off"));
            assertEquals(true, setting(watermark, "Show FPS").get());
            Setting<?> color = setting(watermark, "Color");
            Object start = color.get();
            java.util.Set<Object> seen = new java.util.HashSet<>();
            for (int i = 0; i < color.getOptions().size(); i++) {
                // Each click targets the label showing the current value, so the text looked up
                // changes every pass. With n options, n clicks visit each option once and land
                // back on the start.
                click(inRow("Color", String.valueOf(color.get())));
                seen.add(color.get());
            }
            // Every option came up once and the last one wrapped back to the start.
            assertEquals(color.getOptions().size(), seen.size());
            assertEquals(start, color.get());

            click(find("HUD Editor"));
            // Closing the editor must hand back the very same settings screen instance, not a new
            // one.
            assertInstanceOf(HudEditorScreen.class, mc.gui.screen()).onClose();
            assertSame(screen, mc.gui.screen());

            // The "x" close button ends the screen and writes the config, which is why the file
            // can be parsed right after.
            click(find("x"));
            assertNull(mc.gui.screen());
            JsonObject saved = JsonParser.parseString(Files.readString(config)).getAsJsonObject().getAsJsonObject("Watermark");
            assertTrue(saved.get("enabled").getAsBoolean());
            assertEquals(3, saved.getAsJsonObject("settings").get("Size").getAsInt());
        } finally {
            // Puts the user's file back exactly as it was, or removes the one the test created.
            if (before == null) Files.deleteIfExists(config);
            else Files.writeString(config, before);
        }
    }

    /** The texts of a fresh frame of the current screen. */
    private java.util.List<Draw> frame() {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(mc.gui.screen().width, mc.gui.screen().height);
        mc.gui.screen().extractRenderState(g, 0, 0, 0);
        return g.texts();
    }

    /** The last text of that label drawn, or null. */
    private Draw find(String label) {
        // reduce keeps the last match, so a label drawn twice resolves to the one drawn latest.
        // Returning null lets the scroll loop test for absence instead of throwing.
        return frame().stream().filter(d -> d.text().equals(label)).reduce((a, b) -> b).orElse(null);
    }

    /** The label drawn on the same row as the row's own label. */
    private Draw inRow(String row, String label) {
        // A label belongs to the row when its top edge is within 8 pixels of the row label's top
        // edge, and the first such draw in drawing order wins. The lookup throws if the row label
        // itself is not drawn, since find then returns null.
        int y = find(row).y1();
        return frame().stream().filter(d -> d.text().equals(label) && Math.abs(d.y1() - y) <= 8)
                .findFirst().orElseThrow();
    }

    private void click(Draw d) {
        // Clicks with button 0 at the centre of the text's box, for example (10 + 30) / 2.0 = 20.0
        // for a text spanning x 10 to 30.
        mc.gui.screen().mouseClicked(new MouseButtonEvent((d.x1() + d.x2()) / 2.0, (d.y1() + d.y2()) / 2.0, 0), false);
    }

    private static Setting<?> setting(Module m, String name) {
        return m.getSettings().stream().filter(s -> s.getName().equals(name)).findFirst().orElseThrow();
    }
}
