/*
 * The constructor registers an attack listener that, while enabled, plays the chosen sound as a UI
 * sound whenever a living entity is hit, or only players when restricted. The sound is looked up
 * at hit time, so changing the setting takes effect on the next hit.
 */
package dev.pridefen.module.impl;

import dev.pridefen.module.Module;
import dev.pridefen.module.PvpEvents;
import dev.pridefen.module.Setting;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Plays a sound effect on every hit. */
public class HitSoundsModule extends Module {
	private final Setting<String> sound = addSetting("Sound", "Ding")
		.options("Ding", "Bell", "Pling", "Click", "Crit", "Arrow", "Chime");
	private final Setting<Integer> volume = addSetting("Volume (%)", 70).range(0, 100);
	private final Setting<Integer> pitch = addSetting("Pitch (%)", 100).range(50, 200);
	private final Setting<Boolean> playersOnly = addSetting("Only On Players", false);

	public HitSoundsModule() {
		super("Hit Sounds", "Plays a sound every time you hit something.", Category.PVP);

		PvpEvents.onAttack((player, target) -> {
			if (!isEnabled() || !(target instanceof LivingEntity)) return;
			// With the players-only option, hits on non-player living entities stay silent.
			if (playersOnly.get() && !(target instanceof Player)) return;
			Minecraft.getInstance().getSoundManager().play(
				SimpleSoundInstance.forUI(event(), pitch.get() / 100F, volume.get() / 100F));
		});
	}

	/**
	 * Maps the option name to a sound event; some constants are holders that need value() and
	 * others are events directly.
	 */
	private SoundEvent event() {
		return switch (sound.get()) {
			case "Bell" -> SoundEvents.NOTE_BLOCK_BELL.value();
			case "Pling" -> SoundEvents.NOTE_BLOCK_PLING.value();
			case "Click" -> SoundEvents.NOTE_BLOCK_HAT.value();
			case "Crit" -> SoundEvents.PLAYER_ATTACK_CRIT;
			case "Arrow" -> SoundEvents.ARROW_HIT_PLAYER;
			case "Chime" -> SoundEvents.AMETHYST_BLOCK_CHIME;
			// "Ding" and any unlisted name both play the experience orb pickup sound.
			default -> SoundEvents.EXPERIENCE_ORB_PICKUP;
		};
	}
}
