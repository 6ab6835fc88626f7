// Stand-in for the game's key binds screen: holds the key binds list.
package net.minecraft.client.gui.screens.options.controls;

import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class KeyBindsScreen extends Screen {
    private final Screen parent;
    private KeyBindsList keyBindsList;

    /**
     * The options are ignored here, whereas the game's screen keeps them.
     */
    public KeyBindsScreen(Screen parent, Options options) {
        super(Component.literal("Key Binds"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        addContents();
    }

    protected void addContents() {
        keyBindsList = addRenderableWidget(new KeyBindsList(this, minecraft));
    }

    @Override
    public void onClose() {
        minecraft.setScreenAndShow(parent);
    }
}
