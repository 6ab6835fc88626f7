// Stand-in for the game's status effect constants the mod names.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
    public static final Holder<MobEffect> NIGHT_VISION = new Holder<>(new MobEffect("effect.minecraft.night_vision"));

    private MobEffects() {
    }
}
