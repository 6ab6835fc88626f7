// Stand-in for the game's death screen.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class DeathScreen extends Screen {
    public DeathScreen() {
        // This is always the title here; the game uses a different one in hardcore.
        super(Component.literal("You Died!"));
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }
}
