// Stand-in for the game's debug-entry visibility.
package net.minecraft.client.gui.components.debug;

public enum DebugScreenEntryStatus {
    ALWAYS_ON, IN_OVERLAY, NEVER
}
