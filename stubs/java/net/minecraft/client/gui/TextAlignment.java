// Stand-in for the game's text alignment.
package net.minecraft.client.gui;

public enum TextAlignment {
    LEFT, CENTER, RIGHT
}
