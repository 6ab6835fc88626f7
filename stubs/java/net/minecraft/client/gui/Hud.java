// Stand-in for the game's in-world HUD state: the chat and the GUI tick counter.
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.ChatComponent;

public class Hud {
    private final ChatComponent chat = new ChatComponent();
    private int guiTicks;

    public ChatComponent getChat() {
        return chat;
    }

    public int getGuiTicks() {
        return guiTicks;
    }

    /** Host side: once per client tick. */
    public void tick() {
        guiTicks++;
    }
}
