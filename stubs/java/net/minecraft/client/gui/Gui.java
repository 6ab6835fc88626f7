// Stand-in for the game's GUI holder: the current screen, the HUD and the toasts.
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
    public final Hud hud = new Hud();
    private final ToastManager toastManager = new ToastManager();
    private Screen screen;

    public Screen screen() {
        return screen;
    }

    /** Host side; screens are shown through Minecraft.setScreenAndShow. */
    public void setScreen(Screen screen) {
        this.screen = screen;
    }

    public ToastManager toastManager() {
        return toastManager;
    }
}
