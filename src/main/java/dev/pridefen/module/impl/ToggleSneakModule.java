/*
 * While enabled, switches the game's own toggle-crouch option on once and switches it back off
 * when the module is disabled. The applied flag records whether this module did the switch.
 */
package dev.pridefen.module.impl;

import dev.pridefen.module.Module;

import net.minecraft.client.Minecraft;

/** Makes the sneak key toggle instead of needing to be held. */
public class ToggleSneakModule extends Module {

    private boolean applied;

    public ToggleSneakModule() {
        super("Toggle Sneak", "Press the sneak key once instead of holding it.", Category.GAMEPLAY);
    }

    @Override
    public void onTick() {
        Minecraft mc = Minecraft.getInstance();
        if (!applied && mc.options != null) {
            // The applied flag limits this to one write, so if the player changes the option
            // afterwards it is not forced back.
            mc.options.toggleCrouch().set(true);
            applied = true;
        }
    }

    @Override
    protected void onDisable() {
        Minecraft mc = Minecraft.getInstance();
        if (applied && mc != null && mc.options != null) {
            mc.options.toggleCrouch().set(false);
        }
        // Cleared in every case so the next enable applies the option again.
        applied = false;
    }
}
