/*
 * Exposes the fire overlay shift as a static fraction that other code can poll. The constructor
 * records the instance, and offset() returns the setting divided by 100 only while that instance
 * is enabled, for example 35 gives 0.35, and otherwise 0.
 */
package dev.pridefen.module.impl;

import dev.pridefen.module.Module;
import dev.pridefen.module.Setting;

public class LowFireModule extends Module {
	private static LowFireModule instance;

	private final Setting<Integer> lowered = addSetting("Lower By (%)", 35).range(0, 60);

	public LowFireModule() {
		super("Low Fire", "Moves the fire overlay down so you can see while burning.", Category.VISUAL);
		instance = this;
	}

	public static float offset() {
		return instance != null && instance.isEnabled() ? instance.lowered.get() / 100f : 0f;
	}
}
