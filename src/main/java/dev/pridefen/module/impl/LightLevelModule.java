/*
 * Shows the block light level at the player's block position, with the sky light level as an
 * option. text() stores the block light in a field that textColor() later reads, so the colour
 * follows the most recent text() call. The colour turns red only when the warn setting is on and
 * block light is 0.
 */
package dev.pridefen.module.impl;

import dev.pridefen.module.Setting;
import dev.pridefen.module.TextHudModule;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LightLayer;

public class LightLevelModule extends TextHudModule {
	private final Setting<Boolean> showSky = addSetting("Show Sky Light", false);
	private final Setting<Boolean> warn = addSetting("Red When Mobs Can Spawn", true);

	/**
	 * Starts at 15 so nothing is drawn red before the first reading.
	 */
	private int blockLight = 15;

	public LightLevelModule() {
		super("Light Level", "Shows the light level where you stand.", 180, 106);
	}

	@Override
	protected String text(Minecraft mc) {
		// Without a player or world there is no position to sample, so null is returned.
		if (mc.player == null || mc.level == null) {
			return null;
		}
		BlockPos pos = mc.player.blockPosition();
		blockLight = mc.level.getBrightness(LightLayer.BLOCK, pos);
		if (!showSky.get()) {
			return "Light: " + blockLight;
		}
		return "Light: " + blockLight + "  Sky: " + mc.level.getBrightness(LightLayer.SKY, pos);
	}

	@Override
	protected int textColor(Minecraft mc) {
		return warn.get() && blockLight == 0 ? 0xFFFF5555 : super.textColor(mc);
	}
}
