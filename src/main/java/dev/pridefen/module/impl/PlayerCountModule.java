/*
 * Shows how many entries the client connection's online player list holds, or null when there is
 * no connection.
 */
package dev.pridefen.module.impl;

import dev.pridefen.module.TextHudModule;

import net.minecraft.client.Minecraft;

public class PlayerCountModule extends TextHudModule {
	public PlayerCountModule() {
		super("Player Count", "Shows how many players are on the server.", 180, 154);
	}

	@Override
	protected String text(Minecraft mc) {
		if (mc.getConnection() == null) {
			return null;
		}
		return "Players: " + mc.getConnection().getOnlinePlayers().size();
	}
}
