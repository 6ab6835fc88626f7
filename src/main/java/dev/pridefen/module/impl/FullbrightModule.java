/*
 * While enabled, each tick gives the player an endless hidden Night Vision effect if they lack
 * one; disabling removes Night Vision only when the flag shows this module added it.
 */
package dev.pridefen.module.impl;

import dev.pridefen.module.Module;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/** Applies permanent Night Vision for the duration it's enabled. */
public class FullbrightModule extends Module {
	private boolean applied;

	public FullbrightModule() {
		super("Fullbright", "Makes everything bright, even in caves.", Category.VISUAL);
	}

	@Override
	public void onTick() {
		LocalPlayer player = Minecraft.getInstance().player;
		if (player == null) {
			// With no player, the flag is dropped so that onDisable does not remove an effect this
			// module did not add.
			applied = false;
			return;
		}
		if (!player.hasEffect(MobEffects.NIGHT_VISION)) {
			// A duration of -1 makes the effect endless; amplifier 0 and the three false flags
			// hide the ambient look, the particles and the icon.
			player.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, -1, 0, false, false, false));
			applied = true;
		}
	}

	@Override
	protected void onDisable() {
		LocalPlayer player = Minecraft.getInstance().player;
		if (applied && player != null) {
			player.removeEffect(MobEffects.NIGHT_VISION);
		}
		applied = false;
	}
}
