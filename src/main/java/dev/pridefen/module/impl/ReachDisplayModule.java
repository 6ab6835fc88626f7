/*
 * On each attack event, measures the distance from the attacker's eyes to the nearest point of the
 * target's bounding box. The text shows that distance with the chosen number of decimals until the
 * reset time passes, and "-" before the first hit or after the reset.
 */
package dev.pridefen.module.impl;

import dev.pridefen.module.PvpEvents;
import dev.pridefen.module.Setting;
import dev.pridefen.module.TextHudModule;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class ReachDisplayModule extends TextHudModule {
	private final Setting<Integer> decimals = addSetting("Decimals", 2).range(0, 3);
	private final Setting<Integer> hideAfter = addSetting("Reset After (s)", 3).range(1, 30);

	/**
	 * -1 means no hit has been recorded yet.
	 */
	private double reach = -1;
	private long hitAt;

	public ReachDisplayModule() {
		super("Reach Display", "Shows how far away your last hit was.", 180, 42);
		PvpEvents.onAttack((player, target) -> {
			Vec3 eye = player.getEyePosition();
			AABB box = target.getBoundingBox();
			// Clamping each axis of the eye position into the box gives the box's closest point,
			// so the distance is 0 if the eye is inside the box.
			Vec3 closest = new Vec3(clamp(eye.x, box.minX, box.maxX), clamp(eye.y, box.minY, box.maxY),
					clamp(eye.z, box.minZ, box.maxZ));
			reach = eye.distanceTo(closest);
			hitAt = System.currentTimeMillis();
		});
	}

	private static double clamp(double v, double min, double max) {
		return Math.max(min, Math.min(max, v));
	}

	@Override
	protected String text(Minecraft mc) {
		// The reset setting is in seconds, so 3 allows 3000 ms.
		if (reach < 0 || System.currentTimeMillis() - hitAt > hideAfter.get() * 1000L) {
			return "Reach: -";
		}
		// The format is built at run time, for example "%.2f" for 2 decimals. Locale.ROOT keeps
		// the dot as the decimal separator.
		return String.format(Locale.ROOT, "Reach: %." + decimals.get() + "f", reach);
	}
}
