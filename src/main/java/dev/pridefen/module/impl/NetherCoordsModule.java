/*
 * Converts the player's position between the Overworld and the Nether at a ratio of 8 to 1,
 * multiplying in the Nether and dividing in the Overworld. Any other dimension yields null.
 */
package dev.pridefen.module.impl;

import dev.pridefen.module.TextHudModule;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.Level;

public class NetherCoordsModule extends TextHudModule {
	public NetherCoordsModule() {
		super("Nether Coords", "Shows where you would be in the other dimension (for portals).", 180, 186);
	}

	@Override
	protected String text(Minecraft mc) {
		if (mc.player == null || mc.level == null) {
			return null;
		}
		double x = mc.player.getX();
		double z = mc.player.getZ();
		if (mc.level.dimension() == Level.NETHER) {
			// Math.floor rounds toward negative infinity, so Overworld x = -1 maps to Nether -1
			// (from -0.125), where a plain cast would give 0.
			return "Overworld: " + (int) Math.floor(x * 8) + ", " + (int) Math.floor(z * 8);
		}
		if (mc.level.dimension() == Level.OVERWORLD) {
			return "Nether: " + (int) Math.floor(x / 8) + ", " + (int) Math.floor(z / 8);
		}
		return null;
	}
}
