// Stand-in for the game's effect helpers: formats the time left.
package net.minecraft.world.effect;

import net.minecraft.network.chat.Component;

public final class MobEffectUtil {
    private MobEffectUtil() {
    }

    /** "m:ss" of the ticks left at {@code tickRate} ticks a second; endless effects show "∞". */
    public static Component formatDuration(MobEffectInstance effect, float scale, float tickRate) {
        // The game shows a translated text for endless effects.
        if (effect.duration < 0) return Component.literal("\u221e");
        int seconds = (int) Math.floor(effect.duration * scale / tickRate);
        return Component.literal(String.format("%d:%02d", seconds / 60, seconds % 60));
    }
}
