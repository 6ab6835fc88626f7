/*
 * Base for HUD elements that can be moved on screen. Subclasses draw themselves in render at the
 * stored X/Y and report the size they take up. The position lives in two hidden integer settings
 * clamped to 0–4000, so it is handled like any other setting, while the size is plain state that
 * each draw refreshes.
 */
package dev.pridefen.module;

import dev.pridefen.gui.HudEditorScreen;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public abstract class HudModule extends Module {

    protected final Setting<Integer> posX;
    protected final Setting<Integer> posY;
    /**
     * Fallback size of 50x12 until a subclass calls setSize; subclasses that override
     * getWidth/getHeight never use these fields.
     */
    private int width = 50;
    private int height = 12;

    protected HudModule(String name, String description, int defaultX, int defaultY) {
        super(name, description, Category.HUD);
        this.posX = addSetting("X", defaultX).range(0, 4000).hidden();
        this.posY = addSetting("Y", defaultY).range(0, 4000).hidden();
    }

    public abstract void render(GuiGraphicsExtractor graphics, DeltaTracker delta);

    /**
     * True while the HUD editor is the open screen, so subclasses can still draw something for
     * elements that would otherwise be blank.
     */
    protected static boolean editing() {
        return Minecraft.getInstance().gui.screen() instanceof HudEditorScreen;
    }

    protected void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getX() {
        return posX.get();
    }

    public int getY() {
        return posY.get();
    }

    public void setPosition(int x, int y) {
        posX.set(x);
        posY.set(y);
    }

    public void resetPosition() {
        posX.reset();
        posY.reset();
    }
}
