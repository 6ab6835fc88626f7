// Stand-in for the game's sound event constants the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final Holder<SoundEvent> ITEM_BREAK = new Holder<>(of("entity.item.break"));
    public static final Holder<SoundEvent> NOTE_BLOCK_BELL = new Holder<>(of("block.note_block.bell"));
    public static final Holder<SoundEvent> NOTE_BLOCK_HAT = new Holder<>(of("block.note_block.hat"));
    public static final Holder<SoundEvent> NOTE_BLOCK_PLING = new Holder<>(of("block.note_block.pling"));
    public static final Holder<SoundEvent> NOTE_BLOCK_BASS = new Holder<>(of("block.note_block.bass"));
    public static final SoundEvent PLAYER_ATTACK_CRIT = of("entity.player.attack.crit");
    public static final SoundEvent ARROW_HIT_PLAYER = of("entity.arrow.hit_player");
    public static final SoundEvent AMETHYST_BLOCK_CHIME = of("block.amethyst_block.chime");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = of("entity.experience_orb.pickup");

    private SoundEvents() {
    }

    /**
     * Unregistered here, unlike the game's constants, which are registered sound events.
     */
    private static SoundEvent of(String path) {
        return new SoundEvent(Identifier.fromNamespaceAndPath("minecraft", path));
    }
}
