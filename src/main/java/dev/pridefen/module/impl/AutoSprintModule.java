/*
 * Each tick, while a player exists, sets the sprint state from the held movement keys, crouching
 * and hunger, turning sprint on or off.
 */
package dev.pridefen.module.impl;

import dev.pridefen.module.Module;

import net.minecraft.client.Minecraft;

public final class AutoSprintModule extends Module {

    public AutoSprintModule() {
        super(
            "Auto Sprint",
            "Automatically sprints while moving forward.",
            Category.GAMEPLAY
        );
    }

    @Override
    public void onTick() {
        Minecraft mc = Minecraft.getInstance();

        if (mc.player != null && mc.options != null) {
            // Food above 6 is required, matching the vanilla rule that sprinting needs more than
            // three hunger shanks.
            boolean shouldSprint =
                mc.options.keyUp.isDown() &&
                !mc.options.keyDown.isDown() &&
                !mc.player.isCrouching() &&
                mc.player.getFoodData().getFoodLevel() > 6;

            mc.player.setSprinting(shouldSprint);
        }
    }
}
