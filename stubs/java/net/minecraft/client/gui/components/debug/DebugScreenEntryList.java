// Stand-in for the game's debug-entry settings: the status of each entry (NEVER until set).
package net.minecraft.client.gui.components.debug;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class DebugScreenEntryList {
    private final Map<Identifier, DebugScreenEntryStatus> statuses = new HashMap<>();

    public DebugScreenEntryStatus getStatus(Identifier entry) {
        return statuses.getOrDefault(entry, DebugScreenEntryStatus.NEVER);
    }

    public void setStatus(Identifier entry, DebugScreenEntryStatus status) {
        statuses.put(entry, status);
    }
}
