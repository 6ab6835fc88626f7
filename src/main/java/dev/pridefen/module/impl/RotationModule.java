/*
 * Shows the player's yaw, wrapped into the range -180 to 180 (370 becomes 10), and pitch with 0 to
 * 2 decimals.
 */
package dev.pridefen.module.impl;

import dev.pridefen.module.Setting;
import dev.pridefen.module.TextHudModule;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;

public class RotationModule extends TextHudModule {
	private final Setting<Integer> decimals = addSetting("Decimals", 1).range(0, 2);

	public RotationModule() {
		super("Rotation", "Shows your exact yaw and pitch.", 180, 138);
	}

	@Override
	protected String text(Minecraft mc) {
		if (mc.player == null) {
			return null;
		}
		// For example, 1 decimal builds "Yaw %.1f  Pitch %.1f".
		String f = "%." + decimals.get() + "f";
		return String.format(Locale.ROOT, "Yaw " + f + "  Pitch " + f,
				Mth.wrapDegrees(mc.player.getYRot()), mc.player.getXRot());
	}
}
