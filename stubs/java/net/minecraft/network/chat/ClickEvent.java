// Stand-in for the game's chat click event; only the custom kind the mod uses.
package net.minecraft.network.chat;

import java.util.Optional;

import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;

public interface ClickEvent {
    record Custom(Identifier id, Optional<Tag> payload) implements ClickEvent {
    }
}
