// Stand-in for the game's particle types, named by identifier.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

public final class ParticleTypes {
    /**
     * Plain identifiers here; the game's constants are particle type objects.
     */
    public static final Identifier CRIT = Identifier.fromNamespaceAndPath("minecraft", "crit");
    public static final Identifier ENCHANTED_HIT = Identifier.fromNamespaceAndPath("minecraft", "enchanted_hit");

    private ParticleTypes() {
    }
}
