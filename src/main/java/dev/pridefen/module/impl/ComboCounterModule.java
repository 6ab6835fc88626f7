package dev.pridefen.module.impl;

import dev.pridefen.module.PvpEvents;
import dev.pridefen.module.Setting;
import dev.pridefen.module.TextHudModule;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;

/**
 * Counts your hits in a row and resets the moment you take a hit
 * yourself (detected by {@code hurtTime} jumping on the player), or
 * after the timeout with no hits at all.
 */
public class ComboCounterModule extends TextHudModule {
    private final Setting<Integer> timeout = addSetting("Reset After (s)", 3).range(1, 10);
    private final Setting<Boolean> hideZero = addSetting("Hide When 0", false);

    private int combo;
    private long lastHit;
    private int lastHurtTime;

    public ComboCounterModule() {
        super("Combo Counter", "Counts your hits in a row until you get hit.", 180, 58);
        PvpEvents.onAttack((player, target) -> {
            // A hit lands only while the target's hurtTime is 0, so swings during its
            // invulnerability frames do not add to the combo.
            if (target instanceof LivingEntity l && l.hurtTime == 0) {
                combo++;
                lastHit = System.currentTimeMillis();
            }
        });
    }

    @Override
    public void onTick() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            combo = 0;
            return;
        }
        int hurt = mc.player.hurtTime;
        // hurtTime only rises when a new hit starts and otherwise counts down, so any increase
        // since last tick means the player was hit.
        if (hurt > lastHurtTime) {
            combo = 0;
        }
        lastHurtTime = hurt;
        // For example, a timeout of 3 clears the combo 3000 ms after the last counted hit.
        if (combo > 0 && System.currentTimeMillis() - lastHit > timeout.get() * 1000L) {
            combo = 0;
        }
    }

    @Override
    protected String text(Minecraft mc) {
        if (combo == 0 && hideZero.get() && !editing()) {
            return null;
        }
        // A combo of 1 uses the singular wording.
        return combo == 1 ? "1 Hit" : combo + " Combo";
    }
}
