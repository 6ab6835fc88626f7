// Stand-in for the game's registry holder: wraps one value.
package net.minecraft.core;

public record Holder<T>(T value) {
}
