/*
 * Lowers the framerate limit while the window is unfocused and puts the previous limit back on
 * refocus or disable. The previous limit is kept in a hidden setting, where 0 means nothing is
 * stored. limited marks that the lower value is in force.
 */
package dev.pridefen.module.impl;

import dev.pridefen.module.Module;
import dev.pridefen.module.Setting;

import net.minecraft.client.Minecraft;

public class BackgroundFpsModule extends Module {

    private final Setting<Integer> limit = addSetting("FPS In Background", 15).range(5, 60);
    /** 0 = nothing saved; otherwise the framerate limit to restore. */
    private final Setting<Integer> saved = addSetting("Saved Limit", 0).range(0, 1000).hidden();

    private boolean limited;

    public BackgroundFpsModule() {
        super("Background FPS", "Lowers the FPS while you are tabbed out of the game.", Category.GAMEPLAY);
    }

    @Override
    public void onTick() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.options == null) {
            return;
        }
        boolean focused = mc.isWindowActive();

        if (!focused && !limited) {
            // Only saves when nothing is stored yet, so an earlier saved limit is not overwritten.
            if (saved.get() == 0) {
                saved.set(mc.options.framerateLimit().get());
            }
            mc.options.framerateLimit().set(limit.get());
            limited = true;
        } else if (focused && (limited || saved.get() != 0)) {
            restore(mc);
        }
    }

    @Override
    protected void onDisable() {
        // never strand the framerate at the lowered value
        restore(Minecraft.getInstance());
    }

    private void restore(Minecraft mc) {
        if (mc != null && mc.options != null && saved.get() != 0) {
            mc.options.framerateLimit().set(saved.get());
        }
        saved.set(0);
        limited = false;
    }
}
