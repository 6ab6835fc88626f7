/*
 * Registers one HUD layer just before the vanilla chat element. Each frame it advances the zoom
 * module's per-frame state, then draws every enabled module that is a screen overlay or a HUD
 * module, in the order the module registry returns them.
 */
package dev.pridefen.hud;

import dev.pridefen.PridefenClient;
import dev.pridefen.module.HudModule;
import dev.pridefen.module.Module;
import dev.pridefen.module.ScreenOverlay;
import dev.pridefen.module.impl.ZoomModule;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class HudManager {
	private HudManager() {
	}

	public static void init() {
		HudElementRegistry.attachElementBefore(VanillaHudElements.CHAT,
				Identifier.fromNamespaceAndPath("pridefen", "hud"), HudManager::render);
	}

	private static void render(GuiGraphicsExtractor graphics, DeltaTracker delta) {
		// Runs once per HUD frame, before the module loop, even when no module is enabled.
		ZoomModule.frameUpdate();
		for (Module module : PridefenClient.modules().all()) {
			if (!module.isEnabled()) {
				continue;
			}
			if (module instanceof ScreenOverlay overlay) {
				overlay.renderOverlay(graphics, delta);
			}
			// A module that implements both interfaces has its overlay drawn first and its HUD
			// part second.
			if (module instanceof HudModule hud) {
				hud.render(graphics, delta);
			}
		}
	}
}
