/*
 * Each overlay frame, turns how long the local player has been drawing a bow or trident into a
 * charge from 0 to 1. It draws this as a 32-pixel bar, with an optional percent or MAX label,
 * centred just below the middle of the screen.
 */
package dev.pridefen.module.impl;

import dev.pridefen.module.Module;
import dev.pridefen.module.ScreenOverlay;
import dev.pridefen.module.Setting;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Shows how far a bow or trident is pulled back under the crosshair. */
public class BowChargeModule extends Module implements ScreenOverlay {

    private final Setting<Boolean> percent = addSetting("Show Percent", true);

    public BowChargeModule() {
        super("Bow Charge", "Shows how far your bow or trident is pulled back, under the crosshair.",
                Category.PVP);
    }

    @Override
    public void renderOverlay(GuiGraphicsExtractor g, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || !mc.player.isUsingItem()) {
            return;
        }
        ItemStack use = mc.player.getUseItem();
        int ticks = mc.player.getTicksUsingItem();
        float charge;
        if (use.is(Items.BOW)) {
            // The bow's own power curve gives the charge; it is capped at 1.0.
            charge = BowItem.getPowerForTime(ticks);
        } else if (use.is(Items.TRIDENT)) {
            charge = Math.min(1.0f, ticks / 10.0f);  // full charge at 10 ticks
        } else {
            return;
        }

        int cx = g.guiWidth() / 2;
        int cy = g.guiHeight() / 2;
        int w = 32;
        int x1 = cx - w / 2;
        int y1 = cy + 10;

        boolean full = charge >= 1.0f;
        g.fill(x1 - 1, y1 - 1, x1 + w + 1, y1 + 4, 0xA0000000);
        // The fill width is the charge times 32, e.g. 0.5 fills 16 pixels; the bar turns green at
        // full charge.
        g.fill(x1, y1, x1 + Math.round(w * charge), y1 + 3, full ? 0xFF55DD77 : 0xFFFFC94D);

        if (percent.get()) {
            // Rounds to a whole percent, e.g. a charge of 0.456 shows 46%.
            String text = full ? "MAX" : Math.round(charge * 100) + "%";
            g.text(mc.font, text, cx - mc.font.width(text) / 2, y1 + 6,
                    full ? 0xFF55DD77 : 0xFFFFFFFF, true);
        }
    }
}
