/*
 * Draws the local player's four worn armor pieces, head to feet, in a column or a row at the
 * stored HUD position. Each piece can be labelled with its remaining durability. The size comes
 * from the fixed getWidth/getHeight overrides rather than the base class tracking, so the optional
 * backing box covers all four slots even when some are empty.
 */
package dev.pridefen.module.impl;

import dev.pridefen.module.HudModule;
import dev.pridefen.module.Setting;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class ArmorHudModule extends HudModule {

    private static final EquipmentSlot[] SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    private final Setting<Boolean> showDurability = addSetting("Show Durability", true);
    private final Setting<Boolean> percentage = addSetting("Percentage", false);
    private final Setting<Boolean> horizontal = addSetting("Horizontal", false);
    private final Setting<Boolean> background = addSetting("Background", false);

    public ArmorHudModule() {
        super("Armor HUD", "Shows your armor and its durability.", 6, 40);
    }

    @Override
    public void render(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            return;
        }

        int x = getX();
        int y = getY();
        boolean hor = horizontal.get();

        if (background.get()) {
            graphics.fill(x - 3, y - 3, x + getWidth() + 3, y + getHeight() + 3, 0x80000000);
        }

        int offset = 0;
        for (EquipmentSlot slot : SLOTS) {
            ItemStack stack = mc.player.getItemBySlot(slot);

            int ix = hor ? x + offset : x;
            int iy = hor ? y : y + offset;

            if (!stack.isEmpty()) {
                graphics.item(stack, ix, iy);

                if (showDurability.get() && stack.isDamageableItem()) {
                    int max = stack.getMaxDamage();
                    int left = max - stack.getDamageValue();
                    // Remaining uses over the maximum, e.g. 300 left of 363 gives about 0.83,
                    // shown as 83% or as 300.
                    float ratio = max > 0 ? (float) left / max : 0;

                    String text = percentage.get() ? Math.round(ratio * 100) + "%" : String.valueOf(left);
                    // Green above 60%, yellow above 30%, red otherwise; a ratio of exactly 0.6 is
                    // yellow.
                    int color = ratio > 0.6f ? 0xFF55FF55 : ratio > 0.3f ? 0xFFFFFF55 : 0xFFFF5555;

                    if (hor) {
                        // In a row, the label is centred under the 16-pixel icon, whose middle is
                        // ix + 8; in a column it sits to the right of the icon.
                        graphics.text(mc.font, text, ix + 8 - mc.font.width(text) / 2, iy + 18, color, true);
                    } else {
                        graphics.text(mc.font, text, ix + 20, iy + 4, color, true);
                    }
                }
            }

            // Slots step 26 pixels across or 18 down, so four slots span 104 or 72 pixels,
            // matching getWidth/getHeight.
            offset += hor ? 26 : 18;
        }
    }

    @Override
    public int getWidth() {
        return horizontal.get() ? 104 : 60;
    }

    @Override
    public int getHeight() {
        return horizontal.get() ? 28 : 72;
    }
}
