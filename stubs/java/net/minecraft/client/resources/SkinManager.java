// Stand-in for the game's skin manager: every profile gets the skin held here.
package net.minecraft.client.resources;

import java.util.function.Supplier;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;

public class SkinManager {
    public static final PlayerSkin DEFAULT_SKIN = new PlayerSkin(new ClientAsset.ResourceTexture(
            Identifier.fromNamespaceAndPath("minecraft", "entity/player/wide/steve")),
            null, null, PlayerModelType.WIDE, false);

    public PlayerSkin skin = DEFAULT_SKIN;

    /** Reads {@link #skin} on every call, as a skin that loads later would show. */
    public Supplier<PlayerSkin> createLookup(GameProfile profile, boolean requireSecure) {
        return () -> skin;
    }
}
