package dev.pridefen.module.impl;

import dev.pridefen.module.Module;
import dev.pridefen.module.Setting;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import org.lwjgl.glfw.GLFW;

/** Zooms the view while a key is held, with a configurable zoom time. */
public class ZoomModule extends Module {

    private static ZoomModule instance;
    private static KeyMapping zoomKey;

    private final Setting<Integer> zoomFov = addSetting("Zoom FOV", 30).range(30, 70);
    private final Setting<Integer> zoomTime = addSetting("Zoom Time (ms)", 350).range(100, 1000);
    private final Setting<Boolean> lowerSensitivity = addSetting("Lower Sensitivity", true);

    private boolean active;
    private boolean holding;
    private double progress;
    private int savedFov;
    private double savedSensitivity;
    /**
     * Sentinel no real FOV equals. begin replaces it with the saved FOV.
     */
    private int lastAppliedFov = Integer.MIN_VALUE;
    private long lastFrame = System.nanoTime();

    public ZoomModule() {
        super("Zoom", "Hold the zoom key to look closer.", Category.VISUAL);
        instance = this;
    }

    /** Creates the bind and registers the per-frame easing update. */
    public static void registerKey() {
        zoomKey = new KeyMapping("key.pridefen.zoom", GLFW.GLFW_KEY_C, KeyMapping.Category.MISC);
        KeyMappingHelper.registerKeyMapping(zoomKey);
        // Update the camera every frame for the smooth ease-in/ease-out, not just every tick.
        HudElementRegistry.attachElementBefore(VanillaHudElements.CHAT,
                Identifier.fromNamespaceAndPath("pridefen", "zoom_frame"), (graphics, delta) -> frameUpdate());
        // If the game closes mid-zoom, this puts back the saved FOV and sensitivity so the zoomed
        // values aren't left in the options.
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> {
            if (instance != null && instance.active) {
                instance.restore(client);
            }
        });
    }

    /** Smoothly advances the zoom every frame while active. */
    public static void frameUpdate() {
        ZoomModule m = instance;
        if (m == null || !m.active) {
            return;
        }
        long now = System.nanoTime();
        // Seconds since the last frame, capped at 0.1 so a stall advances at most a tenth of a
        // second. A 16 ms frame gives 0.016.
        double dt = Math.min(0.1, (now - m.lastFrame) / 1_000_000_000.0);
        m.lastFrame = now;
        m.update(Minecraft.getInstance(), dt);
    }

    @Override
    public void onTick() {
        Minecraft mc = Minecraft.getInstance();
        // Holding requires a player, so leaving a world counts as releasing the key.
        holding = zoomKey != null && zoomKey.isDown() && mc.player != null;
        if (holding && !active) {
            begin(mc);
        }
        // Safety net in case per-frame updates stall.
        if (active && System.nanoTime() - lastFrame > 100_000_000L) {
            // If no frame update ran for over 100 ms, the zoom advances a fixed 0.05 s per tick.
            lastFrame = System.nanoTime();
            update(mc, 0.05);
        }
    }

    @Override
    protected void onDisable() {
        if (active) {
            restore(Minecraft.getInstance());
        }
    }

    private void begin(Minecraft mc) {
        // Captured when the zoom starts; restore writes exactly these back.
        savedFov = mc.options.fov().get();
        savedSensitivity = mc.options.sensitivity().get();
        lastAppliedFov = savedFov;
        lastFrame = System.nanoTime();
        progress = 0;
        active = true;
    }

    /** Smoothly eases the zoom in over {@link #zoomTime} when held, and back out when released. */
    private void update(Minecraft mc, double dt) {
        // Duration in seconds, never below 0.1. At 350 ms, a 16 ms frame moves progress by about
        // 0.046.
        double duration = Math.max(0.1, zoomTime.get() / 1000.0);
        double target = holding ? 1.0 : 0.0;
        if (progress < target) {
            progress = Math.min(target, progress + dt / duration);
        } else if (progress > target) {
            progress = Math.max(target, progress - dt / duration);
        }

        // Smootherstep ease for both directions.
        double p = progress;
        // 6p^5 - 15p^4 + 10p^3 maps 0 to 0, 0.5 to 0.5 and 1 to 1, with zero slope at both ends.
        double e = p * p * p * (p * (p * 6 - 15) + 10);

        // "Zoom FOV" is the zoomed-in target; zooming out eases back to the player's saved FOV.
        int targetFov = Math.min(zoomFov.get(), savedFov);
        // Min keeps zoom from widening the view when the saved FOV is already below the setting.
        // Saved 70, zoom 30, e 0.5 gives 50.
        int fov = (int) Math.round(savedFov + (targetFov - savedFov) * e);
        // The option is written only when the rounded FOV changes.
        if (fov != lastAppliedFov) {
            mc.options.fov().set(fov);
            lastAppliedFov = fov;
        }

        // At full zoom, sensitivity drops to 45% of the saved value.
        if (lowerSensitivity.get()) {
            // Ease camera sensitivity down with the zoom and back up as it ends.
            mc.options.sensitivity().set(savedSensitivity * (1.0 - 0.55 * e));
        }

        // Fully zoomed out and released.
        if (!holding && progress <= 0) {
            restore(mc);
        }
    }

    /**
     * Clearing active stops frameUpdate, and the next key press goes through begin, which saves
     * fresh values.
     */
    private void restore(Minecraft mc) {
        mc.options.fov().set(savedFov);
        mc.options.sensitivity().set(savedSensitivity);
        active = false;
        progress = 0;
        lastAppliedFov = Integer.MIN_VALUE;
    }
}
