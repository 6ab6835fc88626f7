// Stand-in for the game's ids of debug-screen entries.
package net.minecraft.client.gui.components.debug;

import net.minecraft.resources.Identifier;

public final class DebugScreenEntries {
    public static final Identifier ENTITY_HITBOXES = Identifier.fromNamespaceAndPath("minecraft", "entity_hitboxes");

    private DebugScreenEntries() {
    }
}
