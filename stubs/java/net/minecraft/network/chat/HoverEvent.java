// Stand-in for the game's chat hover event; only the show-text kind the mod uses.
package net.minecraft.network.chat;

public interface HoverEvent {
    record ShowText(Component value) implements HoverEvent {
    }
}
