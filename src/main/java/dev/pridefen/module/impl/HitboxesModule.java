/*
 * On the first tick after enabling, this records the entity hitbox debug entry's status and forces
 * it always on. Disabling writes back the recorded status, or turns hitboxes off when none was
 * recorded or the recorded status was already always on.
 */
package dev.pridefen.module.impl;

import dev.pridefen.module.Module;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.debug.DebugScreenEntries;
import net.minecraft.client.gui.components.debug.DebugScreenEntryStatus;

/**
 * Always shows entity hitboxes, the same as F3+B. Toggles the vanilla debug renderer
 * instead of maintaining a separate hitbox renderer.
 */
public class HitboxesModule extends Module {
	private boolean applied;
	private DebugScreenEntryStatus previous;

	public HitboxesModule() {
		super("Hitboxes", "Always shows entity hitboxes, like F3+B.", Category.PVP);
	}

	@Override
	public void onTick() {
		Minecraft mc = Minecraft.getInstance();
		// The flag limits this to once per enable; it waits while the debug entries are not yet
		// available.
		if (applied || mc.debugEntries == null) return;
		previous = mc.debugEntries.getStatus(DebugScreenEntries.ENTITY_HITBOXES);
		mc.debugEntries.setStatus(DebugScreenEntries.ENTITY_HITBOXES, DebugScreenEntryStatus.ALWAYS_ON);
		applied = true;
	}

	@Override
	protected void onDisable() {
		Minecraft mc = Minecraft.getInstance();
		if (applied && mc.debugEntries != null) {
			// Writing back ALWAYS_ON would keep hitboxes showing after disable, so NEVER is used
			// in its place.
			mc.debugEntries.setStatus(DebugScreenEntries.ENTITY_HITBOXES,
				previous == null || previous == DebugScreenEntryStatus.ALWAYS_ON
					? DebugScreenEntryStatus.NEVER : previous);
		}
		applied = false;
	}
}
