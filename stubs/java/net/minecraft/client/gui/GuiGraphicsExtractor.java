// Stand-in for the game's GUI draw recorder: records each draw call in order (positions after the pose) so a run can print a frame.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

import net.minecraft.client.model.Model;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    /** One recorded call: kind ("text", "fill", "item", ...), corners, colour and text or detail. */
    public record Draw(String kind, int x1, int y1, int x2, int y2, int color, String text) {}

    public final List<Draw> draws = new ArrayList<>();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final int width;
    private final int height;

    public GuiGraphicsExtractor(int guiWidth, int guiHeight) {
        this.width = guiWidth;
        this.height = guiHeight;
    }

    public int guiWidth() { return width; }
    public int guiHeight() { return height; }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        add("fill", x1, y1, x2, y2, argb, "");
    }

    /**
     * The shadow flag is ignored, so shadowed and plain text record alike, unlike the game, which
     * draws a shadow copy under shadowed text.
     */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        add("text", x, y, x + font.width(text), y + font.lineHeight, color, text);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        text(font, Font.plain(text), x, y, color, shadow);
    }

    public void item(ItemStack stack, int x, int y) {
        add("item", x, y, x + 16, y + 16, 0, String.valueOf(stack));
    }

    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
        add("itemDecorations", x, y, x + 16, y + 16, 0, String.valueOf(stack));
    }

    public void blit(Identifier texture, int x1, int y1, int x2, int y2, float u0, float u1, float v0, float v1) {
        add("blit", x1, y1, x2, y2, 0, String.valueOf(texture));
    }

    public void skin(Model.Simple model, Identifier texture, float scale, float rotX, float rotY, float pivotY,
            int x1, int y1, int x2, int y2) {
        add("skin", x1, y1, x2, y2, 0, String.valueOf(texture));
    }

    /** Starts a new layer drawn above everything before it. */
    public void nextStratum() {
        add("stratum", 0, 0, 0, 0, 0, "");
    }

    /** Host side: records a call with both corners mapped through the current pose. */
    public void add(String kind, int x1, int y1, int x2, int y2, int color, String text) {
        Vector2f a = pose.transformPosition(x1, y1, new Vector2f());
        Vector2f b = pose.transformPosition(x2, y2, new Vector2f());
        draws.add(new Draw(kind, Math.round(a.x), Math.round(a.y), Math.round(b.x), Math.round(b.y), color, text));
    }

    /** Host side: the recorded text draws. */
    public List<Draw> texts() {
        return draws.stream().filter(d -> d.kind().equals("text")).toList();
    }
}
