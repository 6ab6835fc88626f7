/*
 * Exercises HudEditorScreen end to end. The saved config is set aside so the client initialises
 * from defaults. The FPS HUD module is then dragged so its centre lands just off the screen
 * centre, and it must snap onto it. Clicking Done must write the new X and Y under FPS.settings in
 * pridefen.json. The finally block puts back the previous config, or deletes the one this test
 * created.
 */
package dev.pridefen.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.pridefen.PridefenClient;
import dev.pridefen.module.HudModule;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.Draw;
import net.minecraft.client.input.MouseButtonEvent;

import org.junit.jupiter.api.Test;

/** A drag in the HUD editor, driven as the game does: frames at the mouse, press, drag, release. */
class HudEditorScreenTest {
    private final Minecraft mc = Minecraft.getInstance();

    @Test
    void dragMovesAndSnapsAndDoneSaves() throws Exception {
        Path config = FabricLoader.getInstance().getConfigDir().resolve("pridefen.json");
        // null records that there was no config, so the cleanup deletes rather than restores.
        String before = Files.exists(config) ? Files.readString(config) : null;
        Files.deleteIfExists(config);
        try {
            new PridefenClient().onInitializeClient();
            HudModule fps = (HudModule) PridefenClient.modules().all().stream()
                    .filter(m -> m.getName().equals("FPS")).findFirst().orElseThrow();
            HudEditorScreen editor = new HudEditorScreen(null);
            mc.setScreenAndShow(editor);

            // One pixel inside the module's top-left corner, so the press lands on it.
            int x = fps.getX() + 1, y = fps.getY() + 1;
            frame(x, y);
            MouseButtonEvent press = new MouseButtonEvent(x, y, 0);
            editor.mouseClicked(press, false);
            // Dropped with its centre a few pixels off the screen's centre, so it snaps onto it.
            int endX = editor.width / 2 + 2 + x - fps.getX() - fps.getWidth() / 2;
            int endY = editor.height / 2 + 2 + y - fps.getY() - fps.getHeight() / 2;
            // The whole move is passed as a single drag delta.
            editor.mouseDragged(press, endX - x, endY - y);
            frame(endX, endY);
            editor.mouseReleased(new MouseButtonEvent(endX, endY, 0));
            assertEquals(List.of(editor.width / 2, editor.height / 2),
                    List.of(fps.getX() + fps.getWidth() / 2, fps.getY() + fps.getHeight() / 2));

            // The Done button is found by its label among one frame's texts, and the point where
            // that text is drawn is then clicked.
            Draw done = frame(0, 0).stream().filter(d -> d.text().equals("Done")).findFirst().orElseThrow();
            frame(done.x1(), done.y1());
            editor.mouseClicked(new MouseButtonEvent(done.x1(), done.y1(), 0), false);
            JsonObject saved = JsonParser.parseString(Files.readString(config)).getAsJsonObject()
                    .getAsJsonObject("FPS").getAsJsonObject("settings");
            // The saved values must equal the snapped position read back from the module.
            assertEquals(List.of(fps.getX(), fps.getY()), List.of(saved.get("X").getAsInt(), saved.get("Y").getAsInt()));
        } finally {
            mc.setScreenAndShow(null);
            if (before == null) Files.deleteIfExists(config);
            else Files.writeString(config, before);
        }
    }

    /** Renders a frame with the mouse at x, y and returns its texts. */
    private List<Draw> frame(int x, int y) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(mc.gui.screen().width, mc.gui.screen().height);
        mc.render(g, x, y);
        return g.texts();
    }
}
