// Stand-in for a player as the client sees it: adds the skin.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.resources.SkinManager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerSkin;

public class AbstractClientPlayer extends Player {
    public PlayerSkin skin = SkinManager.DEFAULT_SKIN;

    public AbstractClientPlayer(GameProfile profile) {
        super(profile);
    }

    public PlayerSkin getSkin() {
        return skin;
    }
}
