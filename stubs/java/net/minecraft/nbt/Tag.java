// Stand-in for the game's NBT tag: only the string view the mod reads.
package net.minecraft.nbt;

import java.util.Optional;

public interface Tag {
    Optional<String> asString();
}
