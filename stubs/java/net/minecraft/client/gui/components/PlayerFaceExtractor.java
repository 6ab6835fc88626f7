// Stand-in for the game's player-face drawer: records a "face" draw.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.item.component.ResolvableProfile;

/**
 * Records a labelled box where the game draws the skin's face and hat.
 */
public final class PlayerFaceExtractor {
    private PlayerFaceExtractor() {
    }

    public static void extractRenderState(GuiGraphicsExtractor g, ResolvableProfile profile, int x, int y, int size) {
        g.add("face", x, y, x + size, y + size, 0, String.valueOf(profile));
    }

    public static void extractRenderState(GuiGraphicsExtractor g, PlayerSkin skin, int x, int y, int size) {
        g.add("face", x, y, x + size, y + size, 0, String.valueOf(skin));
    }
}
