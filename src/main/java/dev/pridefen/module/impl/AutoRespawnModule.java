/*
 * Respawns the local player once per death screen after a tick delay, except in hardcore worlds.
 * Both counters reset whenever no death screen shows, so each death starts a fresh count.
 */
package dev.pridefen.module.impl;

import dev.pridefen.module.Module;
import dev.pridefen.module.Setting;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DeathScreen;

public class AutoRespawnModule extends Module {

    private final Setting<Integer> delay = addSetting("Delay (ticks)", 10).range(0, 100);

    private int waited;
    private boolean sent;

    public AutoRespawnModule() {
        super("Auto Respawn", "Respawns you automatically after you die.", Category.GAMEPLAY);
    }

    @Override
    public void onTick() {
        Minecraft mc = Minecraft.getInstance();
        if (!(mc.gui.screen() instanceof DeathScreen) || mc.player == null || mc.level == null) {
            waited = 0;
            sent = false;
            return;
        }
        // no automatic respawn in hardcore worlds
        if (sent || mc.level.getLevelData().isHardcore()) {
            return;
        }
        // Post-increment: with delay 10 the respawn is sent on the 11th tick of the death screen;
        // with delay 0 it is sent on the first.
        if (waited++ >= delay.get()) {
            mc.player.respawn();
            sent = true;
        }
    }
}
