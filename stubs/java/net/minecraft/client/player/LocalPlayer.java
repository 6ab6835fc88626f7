// Stand-in for the game's local player: holds the state the mod reads.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

public class LocalPlayer extends AbstractClientPlayer {
    /** How many times a respawn was asked for. */
    public int respawns;

    public LocalPlayer(GameProfile profile) {
        super(profile);
    }

    public void respawn() {
        respawns++;
    }
}
