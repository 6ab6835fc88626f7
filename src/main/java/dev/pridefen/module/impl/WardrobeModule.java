package dev.pridefen.module.impl;

import dev.pridefen.module.Module;
import dev.pridefen.module.Setting;
import dev.pridefen.shared.cosmetic.Outfit;
import dev.pridefen.shared.cosmetic.Slot;
import dev.pridefen.social.SocialClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;

/**
 * Your Pridefen outfit: capes, hats, face items and wings, stored per Minecraft account and
 * also shown to other Pridefen players.
 *
 * <p>Local changes stay marked as pending until they are confirmed as synced.
 */
public class WardrobeModule extends Module {

    private static WardrobeModule instance;

    /**
     * Serialized outfit. Only meaningful while owner matches the current account.
     */
    private final Setting<String> outfit = addSetting("Outfit", "").hidden();
    /** Account the outfit was saved for — another account never wears this outfit. */
    private final Setting<String> owner = addSetting("Outfit Account", "").hidden();
    /** True while we hold changes the relay has not (yet) confirmed. */
    private final Setting<Boolean> pending = addSetting("Outfit Not Synced", false).hidden();
    /** Legacy single-cape value, migrated into {@link #outfit} on first use. */
    private final Setting<String> legacyCape = addSetting("Cape", "").hidden();

    private final Setting<Boolean> showOthers = addSetting("Show Other Players' Cosmetics", true);
    private final Setting<Boolean> hideHatWithHelmet =
            addSetting("Hide Hat & Face Under Helmet", true);

    public WardrobeModule() {
        super("Wardrobe", "Capes, hats, face items and wings. Synced with your Minecraft account; "
                + "other Pridefen players see them too.", Category.VISUAL);
        instance = this;
    }

    public static WardrobeModule instance() {
        return instance;
    }

    /** The outfit to display for the current account — empty for anyone else (e.g. after an account switch). */
    public Outfit outfit() {
        // Without an online account there is no owner to match, so nothing is shown.
        String me = currentAccount();
        if (me.isEmpty()) {
            return Outfit.EMPTY;
        }
        // One-time migration of the legacy single-cape setting.
        if (!legacyCape.get().isEmpty()) {
            // The legacy cape merges into the stored outfit only if that outfit belongs to this
            // account; otherwise it starts from an empty one. Clearing legacyCape first makes this
            // run once, and the result is stored as pending.
            Outfit migrated = Outfit.parse(owner.get().equals(me) ? outfit.get() : "")
                    .with(Slot.CAPE, legacyCape.get());
            legacyCape.set("");
            store(migrated, me, true);
        }
        // An owner mismatch, such as after an account switch, shows an empty outfit until
        // something is worn or adopted from the relay.
        return owner.get().equals(me) ? Outfit.parse(outfit.get()) : Outfit.EMPTY;
    }

    /** Equips {@code id} in {@code slot} and marks the change as pending sync. */
    public void wear(Slot slot, String id) {
        String me = currentAccount();
        if (me.isEmpty()) {
            return;
        }
        // Builds on outfit(), so any legacy migration is applied before the new slot is set.
        store(outfit().with(slot, id), me, true);
    }

    /** Adopts the outfit reported by the relay, without marking it pending. */
    public void adoptFromRelay(Outfit fromRelay) {
        String me = currentAccount();
        if (me.isEmpty()) {
            return;
        }
        // Replaces the whole stored outfit for this account and clears pending, overwriting
        // unsynced local changes.
        store(fromRelay, me, false);
    }

    /** True while local changes exist that the relay has not confirmed yet. */
    public boolean hasPendingChanges() {
        // A pending flag saved under another account does not count.
        return pending.get() && owner.get().equals(currentAccount());
    }

    /** Marks the current outfit as synced. */
    public void markSynced() {
        pending.set(false);
    }

    /**
     * All three settings are written together, so owner and pending always describe the serialized
     * outfit.
     */
    private void store(Outfit o, String account, boolean local) {
        outfit.set(o.serialize());
        owner.set(account);
        pending.set(local);
    }

    private static String currentAccount() {
        if (!SocialClient.hasOnlineAccount()) {
            return "";
        }
        User user = Minecraft.getInstance().getUser();
        // The profile UUID as text. It is empty when there is no user or profile id, which every
        // caller treats as "no account".
        return user != null && user.getProfileId() != null ? user.getProfileId().toString() : "";
    }

    /** Whether other players' cosmetics are shown on their models. */
    public boolean showOtherCosmetics() {
        return showOthers.get();
    }

    /** Whether hats and face items are hidden while a helmet is worn. */
    public boolean hideHatWithHelmet() {
        return hideHatWithHelmet.get();
    }
}
