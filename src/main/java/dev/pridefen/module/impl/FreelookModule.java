/*
 * Each tick this reads the registered key, which counts as released while a screen is open. It
 * starts or stops freelook either while the key is held or on each new press. Starting copies the
 * player's yaw and pitch into the module, saves the camera mode and can switch to third person.
 * The static methods expose the last constructed instance, so other code can feed mouse movement
 * into turn and read the detached angles. Stopping puts back the saved camera mode.
 */
package dev.pridefen.module.impl;

import dev.pridefen.module.Module;
import dev.pridefen.module.Setting;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import org.lwjgl.glfw.GLFW;

/**
 * Hold Left Alt to look around with the camera while your player keeps facing the way
 * it was. {@link #turn} takes the mouse movement while active; the camera mode is
 * restored on release.
 */
public class FreelookModule extends Module {
	/**
	 * Last constructed module; yaw, pitch and turn dereference it without a null check, so one
	 * must exist before they are called.
	 */
	private static FreelookModule instance;
	private static KeyMapping key;

	private final Setting<Boolean> thirdPerson = addSetting("Switch To Third Person", true);
	private final Setting<Boolean> toggle = addSetting("Toggle Instead Of Hold", false);
	private final Setting<Boolean> invertPitch = addSetting("Invert Up/Down", false);

	private boolean active;
	/**
	 * Key state from the previous tick; toggle mode acts only on the up-to-down edge, so holding
	 * the key flips it once.
	 */
	private boolean wasDown;
	private float yaw, pitch;
	private CameraType previous;

	public FreelookModule() {
		super("Freelook", "Hold Left Alt to look around without turning your player.", Category.VISUAL);
		instance = this;
	}

	/** True while freelook is active. */
	public static boolean isActive() {
		return instance != null && instance.active;
	}

	public static float yaw() {
		return instance.yaw;
	}

	public static float pitch() {
		return instance.pitch;
	}

	public static void turn(double dx, double dy) {
		FreelookModule m = instance;
		m.yaw += (float) dx * 0.15F;
		// Mouse deltas are scaled by 0.15 degrees per unit, e.g. dx 20 turns yaw by 3; pitch is
		// clamped to [-90, 90], and the sign of dy flips when inverted.
		m.pitch = Mth.clamp(m.pitch + (float) (m.invertPitch.get() ? -dy : dy) * 0.15F, -90F, 90F);
	}

	@Override
	public void onTick() {
		Minecraft mc = Minecraft.getInstance();
		// Without a registered key or a player, any active freelook is ended, so the camera mode
		// is restored.
		if (key == null || mc.player == null) {
			if (active) stop(mc);
			return;
		}
		boolean down = key.isDown() && mc.gui.screen() == null;

		if (toggle.get()) {
			if (down && !wasDown) {
				if (active) stop(mc);
				else start(mc);
			}
		} else if (down && !active) {
			start(mc);
		} else if (!down && active && mc.gui.screen() == null) {
			stop(mc);
		}
		wasDown = down;
	}

	@Override
	protected void onDisable() {
		if (active) stop(Minecraft.getInstance());
	}

	private void start(Minecraft mc) {
		yaw = mc.player.getYRot();
		pitch = mc.player.getXRot();
		previous = mc.options.getCameraType();
		// Only switch if we are currently in first person.
		if (thirdPerson.get() && previous.isFirstPerson()) {
			mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
		}
		active = true;
	}

	private void stop(Minecraft mc) {
		active = false;
		// previous is null when start never ran; the camera mode is set only if it differs from
		// the saved one.
		if (previous != null && mc.options.getCameraType() != previous) {
			mc.options.setCameraType(previous);
		}
		previous = null;
	}

	/** Registers the freelook key. */
	public static void registerKey() {
		key = new KeyMapping("key.pridefen.freelook", GLFW.GLFW_KEY_LEFT_ALT, KeyMapping.Category.MISC);
		KeyMappingHelper.registerKeyMapping(key);
	}
}
