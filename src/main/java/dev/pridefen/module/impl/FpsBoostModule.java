/*
 * On the first tick after enabling, this records the current cloud, particle, shadow, biome blend
 * and entity distance options as one string in a hidden setting. It then lowers each option whose
 * toggle is on. Disabling parses that string, restores every recorded option, saves the options
 * and empties the string. The snapshot is held in the setting rather than in a field.
 */
package dev.pridefen.module.impl;

import dev.pridefen.module.Module;
import dev.pridefen.module.Setting;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.CloudStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.server.level.ParticleStatus;

/** Turns off the heaviest visual settings for a quick FPS boost. */
public class FpsBoostModule extends Module {
	private final Setting<Boolean> clouds = addSetting("Turn Off Clouds", true);
	private final Setting<Boolean> particles = addSetting("Fewer Particles", true);
	private final Setting<Boolean> shadows = addSetting("Turn Off Entity Shadows", true);
	private final Setting<Boolean> biomeBlend = addSetting("Turn Off Biome Blend", true);
	private final Setting<Boolean> entityDistance = addSetting("Shorter Entity Distance", false);
	/**
	 * Holds "key=value" pairs joined by ';', with the keys clouds, particles, shadows, blend and
	 * entities; enum options are stored by name.
	 */
	private final Setting<String> saved = addSetting("Saved Options", "").hidden();

	/**
	 * Set once the options are lowered, so they change once per enable instead of on every tick;
	 * onDisable resets it.
	 */
	private boolean applied;

	public FpsBoostModule() {
		super("FPS Boost", "Turns down clouds, particles, shadows and more for higher FPS. Turn off to undo.", Category.VISUAL);
	}

	@Override
	public void onTick() {
		Minecraft mc = Minecraft.getInstance();
		if (applied || mc.options == null) return;

		Options o = mc.options;
		// A snapshot is taken only when none is stored, so one still waiting to be restored is
		// never overwritten with already lowered values.
		if (saved.get().isEmpty()) {
			saved.set("clouds=" + o.cloudStatus().get().name()
				+ ";particles=" + o.particles().get().name()
				+ ";shadows=" + o.entityShadows().get()
				+ ";blend=" + o.biomeBlendRadius().get()
				+ ";entities=" + o.entityDistanceScaling().get());
		}

		if (clouds.get()) o.cloudStatus().set(CloudStatus.OFF);
		if (particles.get()) o.particles().set(ParticleStatus.DECREASED);
		if (shadows.get()) o.entityShadows().set(false);
		if (biomeBlend.get()) o.biomeBlendRadius().set(0);
		// Every recorded option is restored on disable, including those whose toggle is off here.
		if (entityDistance.get()) o.entityDistanceScaling().set(0.75);

		applied = true;
	}

	@Override
	protected void onDisable() {
		Minecraft mc = Minecraft.getInstance();
		if (mc == null || mc.options == null || saved.get().isEmpty()) {
			applied = false;
			return;
		}

		Map<String, String> old = new HashMap<>();
		// A part is used only if '=' appears after at least one character, so empty or malformed
		// parts are skipped.
		for (String part : saved.get().split(";")) {
			int eq = part.indexOf('=');
			if (eq > 0) old.put(part.substring(0, eq), part.substring(eq + 1));
		}

		Options o = mc.options;
		// valueOf and the parse calls throw on bad text; options set before the failing one stay
		// set and save is skipped.
		try {
			if (old.containsKey("clouds")) o.cloudStatus().set(CloudStatus.valueOf(old.get("clouds")));
			if (old.containsKey("particles")) o.particles().set(ParticleStatus.valueOf(old.get("particles")));
			if (old.containsKey("shadows")) o.entityShadows().set(Boolean.parseBoolean(old.get("shadows")));
			if (old.containsKey("blend")) o.biomeBlendRadius().set(Integer.parseInt(old.get("blend")));
			if (old.containsKey("entities")) o.entityDistanceScaling().set(Double.parseDouble(old.get("entities")));
			o.save();
		} catch (RuntimeException ignored) {
			// stored options could not be parsed: just leave current values
		}
		// Cleared even after a parse failure, so the next enable records a fresh snapshot.
		saved.set("");
		applied = false;
	}
}
