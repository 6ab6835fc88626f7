/*
 * The constructor subscribes a listener to attack events; while enabled, each attack on a living
 * entity creates tracking particle emitters on the target through the local particle engine.
 */
package dev.pridefen.module.impl;

import dev.pridefen.module.Module;
import dev.pridefen.module.PvpEvents;
import dev.pridefen.module.Setting;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.LivingEntity;

/** Shows extra crit and sharpness particles on every hit, spawned client-side. */
public class HitParticlesModule extends Module {
	private final Setting<Integer> multiplier = addSetting("Multiplier", 2).range(1, 5);
	private final Setting<Boolean> crit = addSetting("Crit Particles", true);
	private final Setting<Boolean> sharpness = addSetting("Sharpness Particles", true);

	public HitParticlesModule() {
		super("Hit Particles", "Shows extra crit and sharpness particles on every hit.", Category.PVP);

		PvpEvents.onAttack((player, target) -> {
			// The listener stays registered after disabling, so it checks isEnabled on every
			// attack.
			if (!isEnabled() || !(target instanceof LivingEntity)) return;
			Minecraft mc = Minecraft.getInstance();
			// Emitters repeat multiplier times per type, e.g. multiplier 3 with both types on
			// creates 6 emitters per hit.
			for (int i = 0; i < multiplier.get(); i++) {
				if (crit.get()) mc.particleEngine.createTrackingEmitter(target, ParticleTypes.CRIT);
				if (sharpness.get()) mc.particleEngine.createTrackingEmitter(target, ParticleTypes.ENCHANTED_HIT);
			}
		});
	}
}
