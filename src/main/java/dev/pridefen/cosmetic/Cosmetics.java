package dev.pridefen.cosmetic;

import com.mojang.authlib.GameProfile;

import dev.pridefen.module.impl.WardrobeModule;
import dev.pridefen.shared.cosmetic.CosmeticCatalog;
import dev.pridefen.shared.cosmetic.Outfit;
import dev.pridefen.shared.cosmetic.Slot;
import dev.pridefen.social.SocialClient;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerSkin;

/**
 * Decides which outfit a player wears:
 *
 * <ul>
 *   <li>Your own outfit, only when the Wardrobe module is enabled.</li>
 *   <li>Other players' outfits, as known to {@link SocialClient}, only
 *       when the Wardrobe module is enabled and shows other players'
 *       cosmetics.</li>
 * </ul>
 *
 * <p>Also applies an equipped cape onto a player's skin.
 */
public final class Cosmetics {
    private Cosmetics() {}

    /**
     * One texture asset per cape id, never evicted.
     */
    private static final Map<String, ClientAsset.ResourceTexture> CAPE_TEXTURES = new HashMap<>();

    /** Cape texture asset for a cape id, cached per id. */
    public static ClientAsset.ResourceTexture capeTexture(String id) {
        return CAPE_TEXTURES.computeIfAbsent(id, i -> new ClientAsset.ResourceTexture(
            Identifier.fromNamespaceAndPath("pridefen", "cape/" + i)));
    }

    /** Is this player name the account playing right now? */
    public static boolean isSelf(String playerName) {
        // Case-insensitive name match. There is no self when no user is set. playerName must be
        // non-null, which outfitOf checks before calling.
        User user = Minecraft.getInstance().getUser();
        return user != null && playerName.equalsIgnoreCase(user.getName());
    }

    /** The outfit worn by a player, by name; empty when none applies. */
    public static Outfit outfitOf(String playerName) {
        WardrobeModule module = WardrobeModule.instance();
        // Checked first, so with the module missing or off nobody gets cosmetics, not even the
        // local player.
        if (module == null || !module.isEnabled() || playerName == null) return Outfit.EMPTY;
        if (isSelf(playerName)) return module.outfit();
        if (!module.showOtherCosmetics()) return Outfit.EMPTY;
        // An outfit known to SocialClient is passed through CosmeticCatalog.known before use.
        Outfit o = SocialClient.get().outfitOf(playerName);
        return o == null ? Outfit.EMPTY : CosmeticCatalog.get().known(o);
    }

    /** Applies the player's equipped cape, if it is a known cape, onto a skin. */
    public static PlayerSkin apply(GameProfile profile, PlayerSkin skin) {
        String cape = outfitOf(profile.name()).get(Slot.CAPE);
        // An empty or unknown cape id leaves the skin unchanged, so no texture is created for ids
        // the catalog lacks.
        if (cape.isEmpty() || CosmeticCatalog.get().byId(Slot.CAPE, cape) == null) return skin;
        return withCape(skin, capeTexture(cape));
    }

    public static PlayerSkin withCape(PlayerSkin skin, ClientAsset.ResourceTexture cape) {
        // Only the cape is replaced; body, elytra, model and secure flag are copied from the given
        // skin.
        return new PlayerSkin(skin.body(), cape, skin.elytra(), skin.model(), skin.secure());
    }
}
