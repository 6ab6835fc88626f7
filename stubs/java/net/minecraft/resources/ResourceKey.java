// Stand-in for the game's typed registry key (dimensions here); prints its location.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier location) {
    @Override
    public String toString() {
        // The game also prints the registry, in brackets.
        return location.toString();
    }
}
