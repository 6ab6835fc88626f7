/*
 * Tracks one living target. It is set when the player attacks something or, if enabled, when the
 * crosshair rests on a living entity, and is dropped once it dies, is removed, or goes unrefreshed
 * past the keep time. Each render picks the current target and draws a panel with its name, a face
 * for players, an eased health bar colored by fraction, health in hearts and distance. shownHealth
 * carries the eased bar value between frames and is reset to -1 whenever the target changes.
 */
package dev.pridefen.module.impl;

import dev.pridefen.gui.UI;
import dev.pridefen.module.HudModule;
import dev.pridefen.module.PvpEvents;
import dev.pridefen.module.Setting;

import java.util.Locale;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.PlayerFaceExtractor;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * Shows the health of the entity you are fighting, picked when you attack it or look at it
 * (via {@link PvpEvents}).
 */
public class TargetHudModule extends HudModule {

    /**
     * Panel width and height, also passed to setSize every frame.
     */
    private static final int W = 130;
    private static final int H = 36;

    private final Setting<Boolean> lookedAt = addSetting("Show Looked-At Entity", true);
    private final Setting<Integer> keep = addSetting("Keep Target (s)", 5).range(1, 20);

    private LivingEntity target;
    private long targetAt;
    /**
     * Eased health drawn on the bar; a negative value means the next real health is taken
     * directly.
     */
    private float shownHealth = -1f;

    public TargetHudModule() {
        super("Target HUD", "Shows the health of the player you are fighting.", 305, 42);
        // Track entities you attack.
        PvpEvents.onAttack((player, entity) -> {
            if (entity instanceof LivingEntity living) {
                if (living != target) {
                    // A new target restarts the easing so the bar does not slide from the old
                    // target's health.
                    shownHealth = -1f;
                }
                target = living;
                // Every attack, even on the same entity, renews the keep timer.
                targetAt = System.currentTimeMillis();
            }
        });
    }

    @Override
    public void render(GuiGraphicsExtractor g, DeltaTracker delta) {
        // Size is set before any early return, so the panel keeps its bounds even with no target.
        setSize(W, H);
        Minecraft mc = Minecraft.getInstance();
        LivingEntity t = current(mc);
        if (t == null) {
            if (editing()) {
                // In the HUD editor with no target, a placeholder at 20 of 20 health and 3.0 m is
                // drawn so the panel can be positioned.
                drawBox(g, mc, null, "Target HUD", 20f, 20f, 3.0);
            }
            return;
        }
        double dist = mc.player == null ? 0 : mc.player.distanceTo(t);
        // Health includes absorption, so it can exceed max; the bar fraction is clamped to 1 but
        // the text shows the full total.
        drawBox(g, mc, t, t.getName().getString(), t.getHealth() + t.getAbsorptionAmount(),
                t.getMaxHealth(), dist);
    }

    /** The looked-at or last attacked entity, while it is alive and within the keep time. */
    private LivingEntity current(Minecraft mc) {
        if (mc.player == null || mc.level == null) {
            return null;
        }
        if (lookedAt.get()) {
            // Looking at a living entity refreshes the target every frame, so it only expires keep
            // seconds after the crosshair leaves it with no attack in between.
            if (mc.crosshairPickEntity instanceof LivingEntity living && living.isAlive()) {
                if (living != target) {
                    shownHealth = -1f;
                }
                target = living;
                targetAt = System.currentTimeMillis();
            }
        }
        if (target != null && (target.isRemoved() || !target.isAlive()
                || System.currentTimeMillis() - targetAt > keep.get() * 1000L)) {
            target = null;
        }
        return target;
    }

    private void drawBox(GuiGraphicsExtractor g, Minecraft mc, LivingEntity t,
                         String name, float health, float max, double dist) {
        int x = getX();
        int y = getY();

        g.fill(x, y, x + W, y + H, 0xB0101018);
        g.fill(x, y, x + 2, y + H, UI.ACCENT); // accent bar

        int textX = x + 8;
        if (t instanceof AbstractClientPlayer p) {
            // Players get a 24-pixel face on the left; the text and bar then start at x + 36
            // instead of x + 8.
            PlayerFaceExtractor.extractRenderState(g, p.getSkin(), x + 6, y + 6, 24);
            textX = x + 36;
        }

        // Available name width is W minus the text indent minus 6; with a face that is 130 - 36 -
        // 6 = 88. Longer names are cut to 6 pixels less to leave room for "...".
        String shownName = mc.font.width(name) > W - (textX - x) - 6
                ? mc.font.plainSubstrByWidth(name, W - (textX - x) - 12) + "..."
                : name;
        g.text(mc.font, shownName, textX, y + 5, 0xFFFFFFFF, true);

        // Smoothed health bar.
        if (shownHealth < 0) {
            shownHealth = health;
        }
        // Each frame closes 15% of the remaining gap; easing from 20 toward 10 shows 18.5, then
        // 17.225, so the speed depends on frame rate.
        shownHealth += (health - shownHealth) * 0.15f;

        // A non-positive max gives an empty bar instead of dividing by zero.
        float frac = max <= 0 ? 0 : Math.max(0f, Math.min(1f, shownHealth / max));
        int barX1 = textX;
        int barX2 = x + W - 6;
        int barY = y + 17;
        g.fill(barX1, barY, barX2, barY + 5, 0xFF2C2C3C);
        // Above 60% green, above 30% yellow, otherwise red; the same color tints the health text.
        int color = frac > 0.6f ? 0xFF55DD77 : frac > 0.3f ? 0xFFFFC94D : 0xFFFF5566;
        g.fill(barX1, barY, barX1 + Math.round((barX2 - barX1) * frac), barY + 5, color);

        // Health points are halved into hearts, so 17 health prints "8.5" with a heart.
        String hp = String.format(Locale.ROOT, "%.1f \u2764", health / 2f);
        String d = String.format(Locale.ROOT, "%.1fm", dist);
        g.text(mc.font, hp, textX, y + 25, color, true);
        // Distance is right-aligned to the same 6-pixel inner margin as the bar's right end.
        g.text(mc.font, d, x + W - 6 - mc.font.width(d), y + 25, 0xFFB4B4C6, true);
    }
}
