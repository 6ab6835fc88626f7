// Stand-in for the game's options screen: one button, to the key binds (the controls list).
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Options;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.network.chat.Component;

public class OptionsScreen extends Screen {
    private final Screen parent;
    private final Options options;

    public OptionsScreen(Screen parent, Options options) {
        super(Component.literal("Options"));
        this.parent = parent;
        this.options = options;
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.literal("Key Binds..."),
                b -> minecraft.setScreenAndShow(new KeyBindsScreen(this, options))).bounds(width / 2 - 75, 40, 150, 20).build());
    }

    @Override
    public void onClose() {
        minecraft.setScreenAndShow(parent);
    }
}
