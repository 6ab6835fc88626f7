/*
 * Each frame gathers the nine hotbar stacks and the offhand stack and keeps those with a running
 * cooldown. It keeps only one stack per cooldown group. Each row draws the item icon and a bar
 * filled to the remaining fraction. In the editor, with nothing active, a placeholder pearl row
 * keeps the element placeable.
 */
package dev.pridefen.module.impl;

import dev.pridefen.gui.UI;
import dev.pridefen.module.HudModule;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Shows cooldown bars for items in the hotbar and offhand. Cooldowns are
 * tracked per cooldown group, so items sharing a group show up only once.
 */
public class CooldownsModule extends HudModule {
    private static final int BAR_W = 60;

    public CooldownsModule() {
        super("Item Cooldowns", "Shows cooldown bars for pearls, shields, wind charges and more.", 305, 84);
    }

    @Override
    public void render(GuiGraphicsExtractor g, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        int x = getX();
        int y = getY();

        List<ItemStack> active = new ArrayList<>();
        if (mc.player != null) {
            float pt = delta.getGameTimeDeltaPartialTick(true);
            Set<Object> seen = new HashSet<>();
            List<ItemStack> candidates = new ArrayList<>();
            for (int slot = 0; slot < 9; slot++) {
                candidates.add(mc.player.getInventory().getItem(slot));
            }
            candidates.add(mc.player.getOffhandItem());
            for (ItemStack stack : candidates) {
                if (stack.isEmpty() || mc.player.getCooldowns().getCooldownPercent(stack, pt) <= 0) {
                    continue;
                }
                // Set.add returns false for a group already added. Of stacks sharing a group, only
                // the first in slot order is shown, and the offhand is checked last.
                if (seen.add(mc.player.getCooldowns().getCooldownGroup(stack))) {
                    active.add(stack);
                }
            }
        }
        if (active.isEmpty() && editing()) {
            active.add(new ItemStack(Items.ENDER_PEARL));
        }

        for (int i = 0; i < active.size(); i++) {
            ItemStack stack = active.get(i);
            int iy = y + i * 18;
            // Without a player the bar is drawn at a fixed 60 percent, which covers the editor
            // placeholder.
            float left = mc.player == null ? 0.6f
                    : mc.player.getCooldowns().getCooldownPercent(stack, delta.getGameTimeDeltaPartialTick(true));
            g.item(stack, x, iy);
            int bx = x + 20;
            int by = iy + 6;
            g.fill(bx, by, bx + BAR_W, by + 4, 0xFF2C2C3C);
            g.fill(bx, by, bx + Math.round(BAR_W * left), by + 4, UI.ACCENT);
        }
        // Rows are 18 px apart and the last needs no gap, so three rows give 52 px. The height
        // never drops below 16 for an empty list.
        setSize(80, Math.max(16, active.size() * 18 - 2));
    }
}
