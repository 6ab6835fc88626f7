/*
 * Keeps a static reference so other code can poll isActive(), which is true only once an instance
 * exists and is enabled.
 */
package dev.pridefen.module.impl;

import dev.pridefen.module.Module;

public class NoHurtCamModule extends Module {
	private static NoHurtCamModule instance;

	public NoHurtCamModule() {
		super("No Hurt Cam", "Stops your camera from shaking when you take damage.", Category.VISUAL);
		instance = this;
	}

	public static boolean isActive() {
		return instance != null && instance.isEnabled();
	}
}
